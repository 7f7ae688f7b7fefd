/*
 * Drives a grid of sticker thumbnails in one of two modes. Pack mode shows the stickers of one
 * StickerPack with a delete icon and an external click listener. Gallery mode shows the global
 * sticker list or the favourites list, with like buttons, multi-selection of up to 30 stickers and
 * a pager dialog. In gallery mode the selection lives on the Sticker objects and in GlobalClass,
 * and seleccionado and deseleccionar switch the MainActivity action bar into and out of selection
 * mode. Each position is its own view type, so myViewHolders maps a position to its grid holder
 * and the dialog can redraw that cell when a sticker is toggled there.
 */
package com.dradanor.sticker.Sticker;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.like.LikeButton;
import com.like.OnLikeListener;
import com.dradanor.mipublicidad.MiPublicidad;
import com.dradanor.sticker.Api.Api;
import com.dradanor.sticker.Config.DataArchiver;
import com.dradanor.sticker.Config.GlobalClass;
import com.dradanor.sticker.Config.GlobalFun;
import com.dradanor.sticker.MainActivity;
import com.dradanor.sticker.R;
import com.dradanor.sticker.StickerPack.StickerPack;
import com.dradanor.sticker.Utils.WrapContentDraweeView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import outlander.showcaseview.ShowcaseViewBuilder;

/**
 * Pack mode is marked by mio being true and context staying null. Gallery mode has mio false and a
 * non-null Activity context, which the tutorial, the dialogs and the MainActivity casts all need.
 */
public class StickerPreviewAdapter extends RecyclerView.Adapter<StickerPreviewViewHolder> {


    private final LayoutInflater layoutInflater;
    /**
     * Drawable set on each cell before its image URI; in pack mode it stays when the sticker has
     * no image file name.
     */
    private final int errorResource;
    /**
     * Width and height in pixels forced on every cell's image view in onCreateViewHolder;
     * cellPadding is applied on all four sides inside that size.
     */
    private final int cellSize;
    /**
     * Null in pack mode; in gallery mode the listeners cast it to MainActivity, so it must be one.
     */
    private Activity context;
    /**
     * Reference to this adapter, used inside anonymous listeners to call notifyDataSetChanged and
     * handed to GlobalFun for deletions.
     */
    StickerPreviewAdapter stickerPreviewAdapter;
    /**
     * Grid holder per position: the view type passed to onCreateViewHolder equals the position,
     * and a newer holder for a position replaces the older one.
     */
    private Map<Integer, StickerPreviewViewHolder> myViewHolders = new HashMap<>();
    /**
     * Stickers shown in gallery mode: the global list, the favourites list, or a filtered list
     * once getFilter publishes; the grid, the listeners and the pager all index into it by
     * position.
     */
    private List<Sticker> stickerFiltred = new ArrayList<>();
    /**
     * Chooses the source list both in the gallery constructor and in performFiltering.
     */
    private Boolean favoritos = false;
    private boolean mio = true;
    private StickerPack stickerPack;
    private int cellLimit;
    private int cellPadding;
    /**
     * Shared by every pack-mode cell; each cell carries its position in its tag.
     */
    View.OnClickListener clickListener;

    /**
     * Pack-mode constructor: context stays null, so onBindViewHolder skips the tutorial.
     * getItemCount counts the pack rather than the global list also stored here.
     */
    public StickerPreviewAdapter(LayoutInflater layoutInflater, int errorResource, int cellSize, int cellPadding, StickerPack stickerPack,  View.OnClickListener onClickListener) {
        this.cellSize = cellSize;
        this.cellPadding = cellPadding;
        this.cellLimit = 0;
        this.layoutInflater = layoutInflater;
        this.errorResource = errorResource;
        this.stickerPack = stickerPack;
        this.clickListener = onClickListener;
        this.stickerFiltred=GlobalClass.getStickers();
        stickerPreviewAdapter=this;
    }

    /**
     * Gallery-mode constructor; stickerPack stays null, so getItemCount falls back to the size of
     * stickerFiltred.
     */
    public StickerPreviewAdapter(LayoutInflater layoutInflater, int errorResource, int cellSize, int cellPadding, Activity context, Boolean favoritos) {
        this.cellSize = cellSize;
        this.cellPadding = cellPadding;
        this.layoutInflater = layoutInflater;
        this.errorResource = errorResource;
        this.context = context;
        this.mio=false;
        this.favoritos=favoritos;
        if (favoritos){
            this.stickerFiltred=GlobalClass.getNumbersfavoritos();
        }else{
            this.stickerFiltred=GlobalClass.getStickers();
        }
        stickerPreviewAdapter=this;
    }

    /**
     * Does not notify, so a caller must call notifyDataSetChanged for the grid to show the new
     * list.
     */
    public void setStickerFiltred(List<Sticker> stickerFiltred) {
        this.stickerFiltred = stickerFiltred;
    }

    public List<Sticker> getStickerFiltred() {
        return stickerFiltred;
    }

    @NonNull
    @Override
    public StickerPreviewViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        StickerPreviewViewHolder viewHolder = new StickerPreviewViewHolder(layoutInflater.inflate(R.layout.sticker_image, parent, false));
        if(!myViewHolders.isEmpty()) {
            if (myViewHolders.containsKey(viewType)) {
                myViewHolders.remove(viewType);
            }
        }
        // Keeps the newest holder for this position so the dialog's click can find the grid cell
        // to redraw.
        myViewHolders.put(viewType, viewHolder);
        // The tick starts hidden; in gallery mode onBindViewHolder sets it from the sticker's
        // selection.
        viewHolder.tick.setVisibility(View.GONE);

        // Pack mode hides the heart and gallery mode hides the delete icon; in pack mode
        // onBindViewHolder may show the delete icon again.
        if (mio) {
            viewHolder.bordecorazon.setVisibility(View.GONE);
        }else {
            viewHolder.img_delSticker.setVisibility(View.GONE);
        }

        ViewGroup.LayoutParams layoutParams = viewHolder.stickerPreviewView.getLayoutParams();
        layoutParams.height = cellSize;
        layoutParams.width = cellSize;
        viewHolder.stickerPreviewView.setLayoutParams(layoutParams);
        viewHolder.stickerPreviewView.setPadding(cellPadding, cellPadding, cellPadding, cellPadding);
        return viewHolder;
    }


    /**
     * Sets a like button from the favourite flag of the sticker at pos in stickerFiltred and wires
     * it to record votes. votos is the count label to refresh: null for grid cells, the page's
     * TextView in the dialog.
     */
    private void corazones(int pos, LikeButton likeButton, TextView votos){

        if(stickerFiltred.get(pos).getFavorito()) {
            likeButton.setLiked(true);
        } else {
            likeButton.setLiked(false);
        }

        likeButton.setOnLikeListener(new OnLikeListener() {
            @Override
            public void liked(LikeButton likeButton) {

                // The vote request runs off the UI thread, sending 0 on like and 1 on unlike; the
                // sticker is read from stickerFiltred when the thread runs.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Api.votoSticker(context,0, stickerFiltred.get(pos).getId());
                    }
                }).start();

                // The local count changes at once, without waiting for the request; for example 12
                // votes become 13.
                stickerFiltred.get(pos).setFavorito(true);
                stickerFiltred.get(pos).setVotos(stickerFiltred.get(pos).getVotos()+1);
                // The favourite flag is also set on the matching global entry, found by id through
                // getpos_id, and the whole global list is then written with writeStickersJSON.
                GlobalClass.getStickers().get(GlobalClass.getpos_id(stickerFiltred.get(pos).getId())).setFavorito(true);
                DataArchiver.writeStickersJSON(GlobalClass.getStickers(), context);
                if (votos!=null){
                    votos.setText(""+stickerFiltred.get(pos).getVotos());
                }
                // Redraws the grid so every cell showing this sticker gets the new heart state;
                // the field is used because this code runs inside an anonymous listener.
                stickerPreviewAdapter.notifyDataSetChanged();
            }

            @Override
            public void unLiked(LikeButton likeButton) {
                // Mirror of liked: sends 1, lowers the count by one and clears the favourite in
                // both lists.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Api.votoSticker(context,1, stickerFiltred.get(pos).getId());
                    }
                }).start();
                stickerFiltred.get(pos).setFavorito(false);
                stickerFiltred.get(pos).setVotos(stickerFiltred.get(pos).getVotos()-1);
                GlobalClass.getStickers().get(GlobalClass.getpos_id(stickerFiltred.get(pos).getId())).setFavorito(false);
                DataArchiver.writeStickersJSON(GlobalClass.getStickers(), context);
                if (votos!=null){
                    votos.setText(""+stickerFiltred.get(pos).getVotos());
                }
                stickerPreviewAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Binds position pos in whichever mode the adapter was built for. Gallery listeners capture
     * pos and the holder, so they act on the list entry at that index when they fire.
     */
    @Override
    public void onBindViewHolder(@NonNull StickerPreviewViewHolder stickerPreviewViewHolder, final int pos) {


        // The tutorial runs only in gallery mode, only for the first cell, and only while the help
        // counter from DataArchiver.readHelp is 0.
        if(context != null) {
            if (pos == 0) {
                if (DataArchiver.readHelp(context) == 0) {
                    final ShowcaseViewBuilder showcaseViewBuilder = ShowcaseViewBuilder.init(context);
                    // Spotlights the first cell with a 10 dp ring and a 70 dp custom view margin,
                    // both converted to pixels for the current screen density.
                    showcaseViewBuilder.setTargetView(stickerPreviewViewHolder.stickerPreviewView)
                            .setBackgroundOverlayColor(context.getResources().getColor(R.color.redlayout))
                            .setRingColor(context.getResources().getColor(R.color.greenlayout))
                            .setRingWidth((int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics()))) // in dp
                            .setCustomViewMargin((int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70, context.getResources().getDisplayMetrics())))
                            .addCustomView(R.layout.skip_layout);
                    showcaseViewBuilder.show();

                    // Next selects the first sticker as a long press would and raises the help
                    // counter from 0 to 1, so the check above no longer passes. It then enters
                    // selection mode with the red action bar.
                    showcaseViewBuilder.setClickListenerOnView(R.id.next_btn, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((MainActivity)context).fabCreatePack.setVisibility(View.VISIBLE);
                            showcaseViewBuilder.hide();
                            stickerFiltred.get(pos).setSeleccionado(!stickerFiltred.get(pos).isSelected());
                            stickerPreviewViewHolder.tick.setVisibility(stickerFiltred.get(pos).isSelected() ? View.VISIBLE : View.INVISIBLE);
                            stickerPreviewViewHolder.stickerPreviewView.setBackgroundResource(stickerFiltred.get(pos).isSelected() ? R.drawable.boder2 : R.drawable.boder);
                            GlobalClass.setEstadoselect(true);
                            DataArchiver.writeHelp(DataArchiver.readHelp(context)+1, context);
                            ((MainActivity)context).help_fab();
                            // getCurrentFocus may return null; seleccionado then only sets the
                            // selection flag and leaves the action bar as it is.
                            seleccionado(((MainActivity)context).getCurrentFocus(),true);
                        }
                    });

                    // Skip stores -1, which also stops the check above from matching 0.
                    showcaseViewBuilder.setClickListenerOnView(R.id.skip_btn, new View.OnClickListener(){
                        @Override
                        public void onClick(View view) {
                            showcaseViewBuilder.hide();
                            DataArchiver.writeHelp(-1, context);
                        }
                    });
                }
            }
        }

        if (mio) {

            // Pack mode reads its sticker from the pack, not from stickerFiltred.
            final Sticker thisSticker = this.stickerPack.getSticker(pos);

            final Context thisContext = stickerPreviewViewHolder.stickerPreviewView.getContext();

            stickerPreviewViewHolder.stickerPreviewView.setImageResource(this.errorResource);
            // The tag lets the shared clickListener know which position was tapped.
            stickerPreviewViewHolder.stickerPreviewView.setTag(pos);
            stickerPreviewViewHolder.stickerPreviewView.setOnClickListener(clickListener);
            if (!TextUtils.isEmpty(thisSticker.getImageFileName())) {
                stickerPreviewViewHolder.stickerPreviewView.setImageURI(thisSticker.getUri());

                // Delete is offered only for a sticker that has an image, in a pack that is not
                // the default pack and whose getMia is true.
                if (this.stickerPack.isDefaultPack() || !this.stickerPack.getMia()) {
                    stickerPreviewViewHolder.img_delSticker.setVisibility(View.GONE);
                } else {
                    stickerPreviewViewHolder.img_delSticker.setVisibility(View.VISIBLE);
                }

            }else {
                stickerPreviewViewHolder.img_delSticker.setVisibility(View.GONE);
            }


            stickerPreviewViewHolder.img_delSticker.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deletion is handed to GlobalFun together with the pack, the position and
                    // this adapter.
                    GlobalFun.eliminar_sticker(thisContext, thisSticker, pos, null, stickerPack, null, stickerPreviewAdapter, layoutInflater);
                }
            });
        } else {

            // Grid cells pass no vote label; the count is shown only on the dialog pages.
            corazones(pos, stickerPreviewViewHolder.star_button, null);

            stickerPreviewViewHolder.stickerPreviewView.setImageResource(this.errorResource);
            // If the URI path names an existing file it is loaded directly; requireNonNull throws
            // if the URI has no path.
            if (new File(Objects.requireNonNull(stickerFiltred.get(pos).getUri().getPath())).exists()) { // es un path
                stickerPreviewViewHolder.stickerPreviewView.setImageURI(stickerFiltred.get(pos).getUri());
            } else {
                // llamada a descarga
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Api.downloadSticker(context,stickerFiltred.get(pos).getImageFileName());
                    }
                }).start();
                // The URI is set right after the download thread starts, without waiting for the
                // download to finish.
                stickerPreviewViewHolder.stickerPreviewView.setImageURI(stickerFiltred.get(pos).getUri());
            }
            // Tick and border follow the stored selection: boder2 with a visible tick when
            // selected, boder with an invisible tick otherwise.
            stickerPreviewViewHolder.tick.setVisibility(stickerFiltred.get(pos).isSelected() ? View.VISIBLE : View.INVISIBLE);
            stickerPreviewViewHolder.stickerPreviewView.setBackgroundResource(stickerFiltred.get(pos).isSelected() ? R.drawable.boder2 : R.drawable.boder);

            // With nothing selected, a long press starts selection mode with this sticker as the
            // first pick; once any sticker is selected it opens the dialog instead.
            stickerPreviewViewHolder.stickerPreviewView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (GlobalClass.numeroSeleccionados()==0){
                        MiPublicidad.verInterstitialAd();
                        ((MainActivity)context).fabCreatePack.setVisibility(View.VISIBLE);
                        stickerFiltred.get(pos).setSeleccionado(!stickerFiltred.get(pos).isSelected());
                        stickerPreviewViewHolder.tick.setVisibility(stickerFiltred.get(pos).isSelected() ? View.VISIBLE : View.INVISIBLE);
                        stickerPreviewViewHolder.stickerPreviewView.setBackgroundResource(stickerFiltred.get(pos).isSelected() ? R.drawable.boder2 : R.drawable.boder);
                        seleccionado(v,true);
                    }else{
                        MiPublicidad.verInterstitialAd();
                        dialogoImagen(pos);
                    }
                    return true;
                }
            });

            // Outside selection mode a tap opens the dialog; inside it a tap toggles this sticker,
            // up to the 30-sticker cap.
            stickerPreviewViewHolder.stickerPreviewView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MiPublicidad.verInterstitialAd();
                    if (!GlobalClass.getEstadoselect()) {
                        dialogoImagen(pos);
                    } else {
                        // With 30 already selected, tapping an unselected sticker only shows the
                        // max_stickers dialog. Tapping a selected one still deselects it, leaving
                        // 29.
                        if (GlobalClass.numeroSeleccionados()>=30 && !stickerFiltred.get(pos).isSelected()){
                            GlobalClass.dialogoUnico(context, context.getString(R.string.max_stickers));
                        }else {
                            stickerFiltred.get(pos).setSeleccionado(!stickerFiltred.get(pos).isSelected());
                            stickerPreviewViewHolder.tick.setVisibility(stickerFiltred.get(pos).isSelected() ? View.VISIBLE : View.INVISIBLE);
                            stickerPreviewViewHolder.stickerPreviewView.setBackgroundResource(stickerFiltred.get(pos).isSelected() ? R.drawable.boder2 : R.drawable.boder);
                            // Deselecting the last sticker leaves selection mode. Otherwise only
                            // the n/30 title is refreshed, with activado false so the red bar and
                            // back handler are not set again.
                            if (GlobalClass.numeroSeleccionados() == 0) {
                                deseleccionar(v);
                            } else {
                                seleccionado(v, false);
                            }
                        }
                    }

                }
            });
        }


    }

    /**
     * Opens a dialog with a ViewPager over every sticker in stickerFiltred, starting at position.
     * Its arrows, vote counts, likes and selection frame follow the page on screen.
     */
    private void dialogoImagen(int position){

        final Dialog dialog = new Dialog(context);

        dialog.getWindow().setBackgroundDrawableResource(R.drawable.boder);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dilog_listaimagenes);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        // La ventana ocupa el 90% del ancho y su alto se ajusta segun el tamaño de la imagen
        Rect displayRectangle = new Rect();
        Window window = this.context.getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
        try {
            // Let r be visible display height divided by bitmap height. Above 1.9 the height is
            // 1.3 times the bitmap height, above 1.0 it is the bitmap height, otherwise r times
            // the display height. On a 2000 px display, bitmaps of 500, 1500 and 2500 px give 650,
            // 1500 and 1600 px.
            Bitmap bitmap = MediaStore.Images.Media.getBitmap( context.getContentResolver(), stickerFiltred.get(position).getUri());
            float porcentage = (float) displayRectangle.height()/bitmap.getHeight();
            if (porcentage>1.9) {
                porcentage = bitmap.getHeight() * 1.3f / displayRectangle.height();
            }else if (porcentage>1.0){
                porcentage = (float) bitmap.getHeight() / displayRectangle.height();
            }

            lp.width = (int) (0.90f * displayRectangle.width());
            lp.height = (int) (porcentage * displayRectangle.height());
        }catch (IOException ex){
            // If the bitmap can't be read, lp keeps the attributes copied from the dialog window,
            // and the 90% width is not applied either.
            ex.printStackTrace();
        }

        final ViewPager viewPager = dialog.findViewById(R.id.image_slider);

        // The pager reads stickerFiltred directly, so paging covers the same list and order as the
        // grid.
        ImagePagerAdapter mImagePagerAdapter = new ImagePagerAdapter(context, dialog);
        viewPager.setAdapter(mImagePagerAdapter);
        viewPager.setCurrentItem(position);

        ImageView flecha_anterior = dialog.findViewById(R.id.flecha_anterior);
        ImageView flecha_sigiente = dialog.findViewById(R.id.flecha_sigiente);
        View fondoDialogo = dialog.findViewById(R.id.fondo_dialogo);

        // Frame of the whole dialog: border_pack2 when the sticker on screen is selected,
        // border_pack1 when not; onPageSelected and click keep it current.
        fondoDialogo.setBackgroundResource(stickerFiltred.get(position).isSelected() ? R.drawable.border_pack2 : R.drawable.border_pack1);

        dialog.show();
        dialog.getWindow().setAttributes(lp);


        // Arrow state for the starting page: at the first or last page the arrow pointing past it
        // is hidden, and a one-sticker list hides both.
        if (viewPager.getCurrentItem()==0){
            flecha_anterior.setVisibility(View.INVISIBLE);
        }
        if (stickerFiltred.size()-1 == viewPager.getCurrentItem()){
            flecha_sigiente.setVisibility(View.INVISIBLE);
        }
        flecha_anterior.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each arrow moves one page, and onPageSelected then updates the frame and the
                // arrows.
                viewPager.setCurrentItem(viewPager.getCurrentItem()-1);
            }
        });
        flecha_sigiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(viewPager.getCurrentItem()+1);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The frame is looked up again by id and set from the new page's selection state.
                View fondoDialogo = dialog.findViewById(R.id.fondo_dialogo);

                fondoDialogo.setBackgroundResource(stickerFiltred.get(position).isSelected() ? R.drawable.border_pack2 : R.drawable.border_pack1);
                // cada flecha se muestra solo si hay una pagina en esa direccion
                flecha_anterior.setVisibility(position > 0 ? View.VISIBLE : View.INVISIBLE);
                flecha_sigiente.setVisibility(position < stickerFiltred.size()-1 ? View.VISIBLE : View.INVISIBLE);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Pages of the dialog, one per entry in stickerFiltred, each with the image, its vote count, a
     * like button and a select icon. It shares the outer adapter's list, holders and selection
     * helpers.
     */
    private class ImagePagerAdapter extends PagerAdapter {
        private Activity context;
        private Dialog dialog;

        public ImagePagerAdapter(Activity context, Dialog dialog) {
            this.context = context;
            this.dialog = dialog;
        }


        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated without a parent and added to the container by hand, as PagerAdapter
            // requires of instantiateItem.
            View view = LayoutInflater.from(context).inflate(R.layout.dialogo_trasparente_imagen, null);

            final WrapContentDraweeView imageView = view.findViewById(R.id.sticker_preview); // Aqui se coloca las funciones que la imagen tendrá
            final ImageView selec = view.findViewById(R.id.selec);
            final TextView votos = view.findViewById(R.id.votos);

            votos.setText(""+stickerFiltred.get(position).getVotos());

            // ic_all_stickers marks a selected sticker and ic_add an unselected one; click swaps
            // them.
            if (stickerFiltred.get(position).isSelected()){
                selec.setImageResource(R.drawable.ic_all_stickers);
            }else{
                selec.setImageResource(R.drawable.ic_add);
            }
            imageView.setImageURI(stickerFiltred.get(position).getUri());
            // Tapping either the image or the icon toggles selection the same way.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    click(view,position, selec);
                }
            });
            selec.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    click(view,position, selec);
                }
            });
            container.addView(view);

            // Passing votos lets a like on this page update the count shown here; corazones itself
            // redraws the grid.
            corazones(position, view.findViewById(R.id.star_button), votos);

            return view;
        }
        /**
         * Toggles the sticker at position from inside the dialog and mirrors the result onto the
         * grid cell, the action bar, the page's icon and the dialog frame.
         */
        private void click(View v, int position, ImageView selec){
            MiPublicidad.verInterstitialAd();
            // With nothing selected yet, selection mode is switched on first with the red bar. v
            // is the page view, inflated from the activity, whose context is cast to MainActivity.
            if (GlobalClass.numeroSeleccionados() == 0){
                seleccionado(v,true);
            }

            // Same 30-sticker cap as a grid tap: it only blocks adding, never removing.
            if (GlobalClass.numeroSeleccionados()>=30 && !stickerFiltred.get(position).isSelected()){
                GlobalClass.dialogoUnico(context, context.getString(R.string.max_stickers));
            }else {
                stickerFiltred.get(position).setSeleccionado(!stickerFiltred.get(position).isSelected());
                //el myviewholders es el mapa de los viewHolder de la lista jusnto con su posicion
                // de esa manera solo hago un get al adaptador de la imagen seleccionada
                // y le modifico su estado
                StickerPreviewViewHolder holder = myViewHolders.get(position);
                // Null when no grid holder was ever created for this position; the sticker is
                // already updated, and onBindViewHolder reads isSelected when the cell is bound.
                if (holder != null) {
                    holder.tick.setVisibility(stickerFiltred.get(position).isSelected() ? View.VISIBLE : View.INVISIBLE);
                    holder.stickerPreviewView.setBackgroundResource(stickerFiltred.get(position).isSelected() ? R.drawable.boder2 : R.drawable.boder);
                }
                // Unselecting the last sticker here also leaves selection mode; otherwise only the
                // count in the title changes.
                if (GlobalClass.numeroSeleccionados() == 0) {
                    deseleccionar(v);
                } else {
                    seleccionado(v,false);
                }
                if (stickerFiltred.get(position).isSelected()){
                    selec.setImageResource(R.drawable.ic_all_stickers);
                }else{
                    selec.setImageResource(R.drawable.ic_add);
                }
            }
            // Runs even when the cap blocked the toggle, so the frame matches the stored state.
            dialog.findViewById(R.id.fondo_dialogo).setBackgroundResource(stickerFiltred.get(position).isSelected() ? R.drawable.border_pack2 : R.drawable.border_pack1);
        }
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The object is the page view returned by instantiateItem.
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            // The same list the grid shows, so the page count tracks filtering.
            return stickerFiltred.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Pages are identified by their own root view, which instantiateItem returns.
            return object == view;
        }
    }
    /**
     * Leaves selection mode: hides the create-pack button, clears the selected flag on each global
     * sticker, restores the normal action bar if a view is given and redraws the grid.
     */
    private void deseleccionar(View v) {
        ((MainActivity)context).fabCreatePack.setVisibility(View.INVISIBLE);
        // The flag is inverted rather than set to false, so it ends false only if it was true on
        // entry.
        GlobalClass.setEstadoselect(!GlobalClass.getEstadoselect());
        List<Sticker> stickerList = new ArrayList<>();
        // Clears flags on the global list's objects; filtered lists built by getFilter from that
        // list hold the same objects.
        for (int i = 0; i < GlobalClass.getStickers().size(); i++) {
            if (GlobalClass.getStickers().get(i).isSelected()) {
                stickerList.add(GlobalClass.getStickers().get(i));
                GlobalClass.getStickers().get(i).setSeleccionado(false);
            }
        }


        // A null view, as from a null getCurrentFocus, skips the action bar reset but still clears
        // the flags and redraws.
        if (v != null) {

            ((MainActivity) v.getContext()).getSupportActionBar().setTitle(context.getTitle());
            ((MainActivity) v.getContext()).getSupportActionBar().setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.colorPrimary)));
            ((MainActivity) v.getContext()).getSupportActionBar().invalidateOptionsMenu();
            ((MainActivity) v.getContext()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            ((MainActivity) v.getContext()).toggle.setDrawerIndicatorEnabled(true);

        }
        // The redraw removes ticks for cleared stickers, because onBindViewHolder reads isSelected
        // again.
        notifyDataSetChanged();
    }
    /////////////////////////////////////Seleccionado////////////////////////////////////////////////
    private void seleccionado(final View v,boolean activado) {
                // Turns selection mode on. With a view, the title shows the count, for example
                // 3/30 with three selected. activado true also paints the bar red and swaps the
                // drawer icon for an up arrow.
                GlobalClass.setEstadoselect(true);
                if (v != null) {
                ((MainActivity)v.getContext()).getSupportActionBar().setTitle(GlobalClass.numeroSeleccionados()+"/30");
                if (activado) {
                    ((MainActivity) v.getContext()).getSupportActionBar().setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.red2)));
                    ((MainActivity) v.getContext()).toggle.setDrawerIndicatorEnabled(false);
                    ((MainActivity)v.getContext()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                    ((MainActivity)v.getContext()).getSupportActionBar().invalidateOptionsMenu();
                    ((MainActivity) v.getContext()).toggle.setToolbarNavigationClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The up arrow leaves selection mode through deseleccionar with the
                            // same view.
                            deseleccionar(v);
                        }
                    });
                }
            }
        }

    @Override
    public int getItemCount() {

        // A pack takes precedence; stickerFiltred is counted only without one, and a null list
        // gives 0.
        if (this.stickerPack != null) {
            return this.stickerPack.getStickers().size();
        }
        if (this.stickerFiltred != null) {
            return this.stickerFiltred.size();
        }
        return 0;
    }


    /**
     * Each call returns a new Filter that matches names case-insensitively by substring against
     * the full global or favourites list, not the current filtered one. So widening a query brings
     * stickers back, and an empty query matches all.
     */
    public Filter getFilter() {
        return new Filter() {
            protected FilterResults performFiltering(CharSequence constraint) {
                String charString = constraint.toString();
                // Only publishResults, on the UI thread, changes the list the grid reads.
                List<Sticker> fuente;
                if (!favoritos){
                    fuente = GlobalClass.getStickers();
                }else{
                    fuente = GlobalClass.getNumbersfavoritos();
                }
                List<Sticker> filteredList = new ArrayList<>();
                for (Sticker sticker : fuente) {
                    // For example the query "Cat" keeps "cat face" and "Bobcat" but drops "dog".
                    if (sticker.getName().toLowerCase().contains(charString.toLowerCase())) {
                        filteredList.add(sticker);
                    }
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = filteredList;

                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults filterResults) {
                // values holds the List built in performFiltering above, so the cast matches.
                stickerFiltred = (List<Sticker>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }


    /**
     * Returning the position gives each position its own view type, which is how
     * onCreateViewHolder learns the key for myViewHolders; holders are then reused only for the
     * same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

}
