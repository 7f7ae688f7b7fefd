package outlander.showcaseview;

public final class R {
    private R() {}

    public static final class attr {
        public static final int rb_color = 2130903825;
        public static final int rb_duration = 2130903826;
        public static final int rb_radius = 2130903827;
        public static final int rb_rippleAmount = 2130903828;
        public static final int rb_scale = 2130903829;
        public static final int rb_strokeWidth = 2130903830;
        public static final int rb_type = 2130903831;

        private attr() {}
    }

    public static final class id {
        public static final int fillRipple = 2131230938;
        public static final int strokeRipple = 2131231188;

        private id() {}
    }

    public static final class string {
        public static final int app_name = 2131755046;

        private string() {}
    }

    public static final class styleable {
        public static final int[] RippleBackground = { attr.rb_color, attr.rb_duration, attr.rb_radius, attr.rb_rippleAmount, attr.rb_scale, attr.rb_strokeWidth, attr.rb_type };
        public static final int RippleBackground_rb_color = 0;
        public static final int RippleBackground_rb_duration = 1;
        public static final int RippleBackground_rb_radius = 2;
        public static final int RippleBackground_rb_rippleAmount = 3;
        public static final int RippleBackground_rb_scale = 4;
        public static final int RippleBackground_rb_strokeWidth = 5;
        public static final int RippleBackground_rb_type = 6;

        private styleable() {}
    }
}
