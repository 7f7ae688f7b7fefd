/*
 * Runs the app's main screen: a four-tab pager of packs and stickers, a side drawer, a banner ad,
 * a rating prompt and one circular menu per kind of tab. onCreate builds the views and calls
 * refreshListView, which reads saved packs and stickers and asks Api for more on two background
 * threads; once both have counted in, it calls pintar on the UI thread to attach the pager at the
 * requested tab. Sticker selection lives in the shared GlobalClass list. createPack either builds
 * a new pack from the selected stickers (addNewStickerPack, then createNewStickerPackAndOpenIt) or
 * appends them to one of the user's own packs through OnContainerLayoutClickedListener. Both paths
 * clear the selection flags, repaint tab 2 and open the pack's detail screen.
 */
package com.dradanor.sticker;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.cleveroad.sy.cyclemenuwidget.CycleMenuWidget;
import com.cleveroad.sy.cyclemenuwidget.OnMenuItemClickListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.dradanor.mipublicidad.MiPublicidad;
import com.dradanor.sticker.Api.Api;
import com.dradanor.sticker.Config.DataArchiver;
import com.dradanor.sticker.Config.GlobalClass;
import com.dradanor.sticker.Config.StickerBook;
import com.dradanor.sticker.Model.DialogoCarga;
import com.dradanor.sticker.Sticker.Sticker;
import com.dradanor.sticker.StickerPack.StickerPack;
import com.dradanor.sticker.StickerPack.StickerPackDetailsActivity;
import com.dradanor.sticker.StickerPack.StickerPackListAdapter;
import com.dradanor.sticker.Vistas.InfoActivity;
import com.dradanor.sticker.Vistas.StickeListFragment;
import com.dradanor.sticker.Vistas.StickerPackListFragment;
import com.ratingdialog.simple.RatingDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import outlander.showcaseview.ShowcaseViewBuilder;

/**
 * Takes taps from the drawer's navigation items and from items of the three circular menus. The
 * latter are forwarded to the fragment of the current tab. The DrawerListener methods are all
 * empty, since onCreate registers the toggle as drawer listener, not this activity.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, DrawerLayout.DrawerListener, OnMenuItemClickListener {
    /**
     * The activity itself, set first thing in onCreate. Dialogs, DataArchiver calls and
     * GlobalClass messages all take it as their context.
     */
    private Activity context;
    /**
     * Static application context set in onCreate and handed out by getContext. It stays null until
     * an instance of this activity has been created.
     */
    private static Context appContext;
    private RatingDialog mRatingDialog;
    /**
     * Public create-pack button. Both pack paths set it INVISIBLE before opening the detail
     * screen, and help_fab points its showcase ring at it.
     */
    public FloatingActionButton fabCreatePack;

    private DrawerLayout drawerLayout;
    /**
     * Public so its drawer indicator can be turned back on after a pack is created or filled,
     * replacing any up arrow.
     */
    public ActionBarDrawerToggle toggle;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    //menu giratorio
    private CycleMenuWidget cycleMenuWidget_stickert;
    /**
     * pintaMenu shows exactly one of the three menus for tabs 0 to 3: the pack menu for tabs 0 and
     * 2, the sticker menu for tab 1, the favorites menu for tab 3.
     */
    private CycleMenuWidget cycleMenuWidget_favoritos;
    private CycleMenuWidget cycleMenuWidget_pack;

    private static String newCreator;
    private static String newName;
    /**
     * Dialog listing the user's own packs, kept as a field so OnContainerLayoutClickedListener can
     * cancel it once a pack is picked. It is only assigned when the existing-pack button is
     * tapped.
     */
    private Dialog dialog2;

    /**
     * Shows a loading dialog, runs the pack and sticker loaders on two threads, waits for both,
     * then closes the dialog and paints tab pantalla through pintar. swipeRefreshLayout may be
     * null, as from onCreate; when given, its spinner is stopped and the layout disabled.
     * primera_carga true skips clearing the selection flags after loading. All UI work goes
     * through runOnUiThread, so it may be called from any thread.
     */
    public static void refreshListView(final SwipeRefreshLayout swipeRefreshLayout, final MainActivity context, final int pantalla, boolean primera_carga) {

        // Each loader thread adds one when it finishes, so 2 means both are done. Atomic, as the
        // two threads may add at the same moment.
        final java.util.concurrent.atomic.AtomicInteger count = new java.util.concurrent.atomic.AtomicInteger();
        // One-slot array so the anonymous runnables can store and later read the loading dialog.
        // Both UI steps are posted with runOnUiThread, so the dialog is created before the later
        // step calls fin on it.
        final DialogoCarga[] cargas = new DialogoCarga[1];

        context.runOnUiThread(new Runnable() {
            public void run() {
                String mensaje =context.getResources().getString(R.string.downloading_sticker);
                cargas[0] = new DialogoCarga(context,mensaje);
                cargas[0].cargar();
            }
        });

        /* ************************************************
                        Packs
           ************************************************ */
        new Thread(new Runnable() {
            public void run() {
                // Saved packs are read from local JSON first and added to StickerBook only when
                // the read returned a list, then Api.readStickerPacks runs. This thread counts in
                // once that call returns.
                ArrayList<StickerPack> stickerPacks = DataArchiver.readStickerPackJSON(context);
                if (stickerPacks != null){
                    StickerBook.addListStickerPackExisting(stickerPacks);
                }
                Api.readStickerPacks(context);
                count.incrementAndGet();
            }
        }).start();

        /* *************************************************
                    STICKERS
           ************************************************* */
        new Thread(new Runnable() {
            public void run() {
                // Same order for stickers: saved JSON into GlobalClass when not null, then
                // Api.fetchStickers_all.
                ArrayList<Sticker> stickers = DataArchiver.readStickersJSON(context);
                if (stickers != null){
                    GlobalClass.addListStickerExisting(stickers);
                }
                Api.fetchStickers_all(context);
                // On a refresh rather than the first load, every selected flag is cleared, null
                // entries skipped, so no selection survives a reload.
                if(!primera_carga){
                    for (int i = 0;i < GlobalClass.getStickers().size(); i++ ){
                        if (GlobalClass.getStickers().get(i) != null && GlobalClass.getStickers().get(i).isSelected()){
                            GlobalClass.getStickers().get(i).setSeleccionado(false);
                        }
                    }
                }
                count.incrementAndGet();
            }
        }).start();
           /* **************************************************
                        Hilo salida de todos los hilos
           ************************************************** */

        new Thread(new Runnable() {
            public void run() {
                // Polls every 2 seconds. Being a do-while, it always waits at least 2 seconds,
                // even when the data is already there. It stops when both loaders have counted in,
                // so the packs tab is painted with every pack.
                do {
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        // An interrupt is only printed. The loop goes on polling until both
                        // loaders have counted in.
                        e.printStackTrace();
                    }
                }
                while (count.get() < 2);
                context.runOnUiThread(new Runnable() {
                    public void run() {

                        // Null on the first load from onCreate, which has no swipe layout to stop.
                        if (swipeRefreshLayout != null) {
                            swipeRefreshLayout.setRefreshing(false);
                            swipeRefreshLayout.setEnabled(false);
                        }

                        // The loading dialog is closed even when the activity is finishing. Only
                        // the import and painting below are skipped in that case.
                        cargas[0].fin();
                        if (!context.isFinishing()){
                            // When DataArchiver.zip is set, the zip at
                            // filesDir/fileaux/fileaux.zip is imported into a sticker pack before
                            // painting, so the imported pack is in the data the pager is built
                            // from.
                            if (DataArchiver.zip) DataArchiver.importZipFileToStickerPack(context.getFilesDir() + "/fileaux/fileaux.zip", context);
                            context.pintar(pantalla);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Application context saved by onCreate, usable where no activity reference is at hand.
     */
    public static Context getContext() {
        return appContext;
    }

    /**
     * Shows the showcase overlay on the create button only when the stored help counter is exactly
     * 1. Tapping the overlay's fondo_help view hides it, turns selection mode on, runs createPack
     * and raises the counter by one. For example, 1 becomes 2, so later calls show nothing.
     */
    public void help_fab(){
        if( DataArchiver.readHelp(context) == 1) {

            ShowcaseViewBuilder showcaseViewBuilder = ShowcaseViewBuilder.init(this);
            showcaseViewBuilder
                    .setTargetView(fabCreatePack)
                    .setBackgroundOverlayColor(context.getResources().getColor(R.color.redlayout))
                    .setRingColor(context.getResources().getColor(R.color.greenlayout))
                    .setRingWidth((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics()))
                    .setCustomViewMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70, context.getResources().getDisplayMetrics()))
                    .addCustomView(R.layout.skip_layout2);

            showcaseViewBuilder.show();

            showcaseViewBuilder.setClickListenerOnView(R.id.fondo_help, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showcaseViewBuilder.hide();
                    GlobalClass.setEstadoselect(true);
                    createPack();
                    DataArchiver.writeHelp(DataArchiver.readHelp(context) + 1, context);
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        appContext = getApplicationContext();

        // The rating dialog starts disabled and is enabled only when the stored entry count is 3
        // or more. The count is reset to 0 at that point, before showDialog runs.
        mRatingDialog = new RatingDialog(this);
        mRatingDialog.setEnable(false);
        if(DataArchiver.readNentradas(context) >= 3){
            mRatingDialog.setEnable(true);
            DataArchiver.writeNentradas(0,context);
        }


        mRatingDialog.setRatingDialogListener(new RatingDialog.RatingDialogInterFace() {
            @Override
            public void onSubmit(float mRating) {
                // Any submitted rating sets the stored entry count to -1, whatever the stars.
                DataArchiver.writeNentradas(-1, context);
                // A rating of 4 or 5 opens the store page through the market: scheme. If no app
                // handles that scheme, ActivityNotFoundException is caught and the web page of the
                // same package is opened instead.
                if (mRating >= 4f) {
                    mRatingDialog.closeDialog();
                    Uri uri = Uri.parse("market://details?id=" + getPackageName());
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                            Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                            Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                    try {
                        startActivity(goToMarket);
                    } catch (ActivityNotFoundException e) {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                    }
                } else if (mRating == 0f) {
                    mRatingDialog.showDialog();
                    GlobalClass.dialogoUnico(context,getString(R.string.seleccion_cero));
                } else {
                    GlobalClass.dialogoUnico(context,getString(R.string.dialogo_valoracion));
                }
            }

            @Override
            public void onRatingChanged(float mRating) {
            }

            @Override
            public void onDismiss() {
            }
        });
        mRatingDialog.showDialog();

        // GlobalClass keeps its sticker list outside this activity, so leftover selected flags are
        // cleared before the screen is built. Null entries are skipped.
        for (int i = 0;i < GlobalClass.getStickers().size(); i++ ){
            if (GlobalClass.getStickers().get(i) != null && GlobalClass.getStickers().get(i).isSelected()){
                GlobalClass.getStickers().get(i).setSeleccionado(false);
            }
        }


        Intent intent = getIntent();
        // Missing extra defaults to tab 0.
        int pantalla = intent.getIntExtra("PANTALLA_PRINCIPAL", 0);

        // La variable pantalla indica en qué pantalla se abre la aplicación:
        // 0) todos los packs
        // 1) todos los stickers
        // 2) Mis Packs stickers
        // 3) Stickers Favoritos

        //carga el layout
        setContentView(R.layout.activity_main2);

        //menu giratorio
        inicializamenu();


        //fab
        fabCreatePack = findViewById(R.id.fabCreatePack);
        fabCreatePack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //abrir alert dialog
                createPack();
            }
        });

        //Menu lateral desplegable
        Toolbar toolbar = findViewById(R.id.toolbar);
        // The toolbar becomes the support action bar here, which the pack paths rely on when they
        // call getSupportActionBar to reset title and color.
        setSupportActionBar(findViewById(R.id.toolbar));
        drawerLayout = findViewById(R.id.drawer_layout);
        // Links drawer and toolbar. syncState below makes the toolbar icon match the drawer's
        // current open or closed state.
        toggle = new ActionBarDrawerToggle(this, drawerLayout,toolbar,R.string.open, R.string.close);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();


        /* ****************************************************
                    PUBLICIDAD
           **************************************************** */

        //Baner
        FrameLayout adContainerView = findViewById(R.id.ad_view_container);
        // The banner is placed into the ad_view_container frame by MiPublicidad.
        MiPublicidad.baner(adContainerView,this);

        /* ****************************************************
                    TABLAYOUT
           **************************************************** */
        tabLayout = findViewById(R.id.tab_layout);
        // Scrollable mode lets the four labels keep their width on narrow screens instead of being
        // squeezed.
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);

        //Añadir las pestañas
        for (int i = 0;i < 4; i++) {
            switch (i) {
                case 0:
                    tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.menu_5)));
                    break;
                case 1:
                    tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.menu_3)));
                    break;
                case 2:
                    tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.menu_4)));
                    break;
                case 3:
                    tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.menu_9)));
                    break;
            }
        }
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        // First load: no swipe layout, and primera_carga true, since the selection was already
        // cleared above.
        refreshListView(null, this, pantalla, true);

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * Shows an interstitial ad, then branches on the number of selected stickers. With 0 it opens
     * the new-pack dialog directly. Over 30, only the max_stickers message is shown. Otherwise a
     * two-button dialog offers a new pack or an existing one, unless the user has no packs of
     * their own, in which case the new-pack dialog opens instead. Example: 12 selected and two own
     * packs show the two-button dialog; 31 selected shows the limit message.
     */
    public void createPack(){

        MiPublicidad.verInterstitialAd();

        int numero = GlobalClass.numeroSeleccionados();
        if (numero == 0 ) {
            addNewStickerPack();
        }else {
            // The limit check is the only one that fills mensaje, so the message shown is exactly
            // max_stickers.
            String mensaje = "";
            boolean error = false;
            if(numero>30){
                error = true;
                mensaje +=getResources().getString(R.string.max_stickers);
            }

            if(error){
                GlobalClass.dialogoUnico(context,mensaje);
            }else{
                final Dialog dialog = new Dialog(context);
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialogo_dos_botones);

                Button pack_nuevo = dialog.findViewById(R.id.pack_nuevo);
                pack_nuevo.setText(getResources().getText(R.string.nuevopaquete));
                pack_nuevo.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        addNewStickerPack();
                        dialog.cancel();
                    }
                });

                Button pack_existe = dialog.findViewById(R.id.pack_existente);
                pack_existe.setText(getResources().getText(R.string.paqueteexistente));
                pack_existe.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        dialog2 = new Dialog(context);
                        Objects.requireNonNull(dialog2.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
                        dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog2.setContentView(R.layout.dialogo_lista_pack);

                        RecyclerView packRecyclerView = dialog2.findViewById(R.id.sticker_pack_list);
                        TextView titulo = dialog2.findViewById(R.id.textView2);

                        String mui="";
                        // Title is the selecionados label, the espacio separator and the live
                        // count, e.g. the label, a separator and 5 when five stickers are
                        // selected.
                        mui+=  context.getResources().getString(R.string.selecionados)+ getString(R.string.espacio)+GlobalClass.numeroSeleccionados();
                        titulo.setText(mui);

                        // Only the user's own packs are offered. A tap on a row is handled by
                        // OnContainerLayoutClickedListener.
                        packRecyclerView.setAdapter(new StickerPackListAdapter(StickerBook.getMioStickerPack(), OnContainerLayoutClickedListener));
                        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
                        layoutManager.setOrientation(RecyclerView.VERTICAL);
                        packRecyclerView.setLayoutManager(layoutManager);

                        dialog2.show();
                        // The two-button dialog is cancelled only after the pack list dialog is
                        // shown.
                        dialog.cancel();
                    }
                });

                if (StickerBook.getMioStickerPack().size() == 0){
                    addNewStickerPack();
                }else{
                    dialog.show();
                }
            }

        }
    }

    /**
     * Only the pack identifier is passed, with show_up_button true, so the detail screen receives
     * the pack's identifier rather than the object.
     */
    private void openPackDetailScreen(StickerPack stickerPack) {
        Intent intent = new Intent(this, StickerPackDetailsActivity.class);
        intent.putExtra("show_up_button", true);
        intent.putExtra("sticker_pack", stickerPack.identifier);
        startActivity(intent);
    }

    /**
     * Appends the selected stickers to the tapped pack. The limit counts both sets together: 8
     * selected plus 25 already in the pack is 33, above 30, so only the message shows and dialog2
     * stays open. 8 plus 20 is 28, so the pack is filled and opened, the action bar restored,
     * selection mode flipped and tab 2 repainted.
     */
    private final StickerPackListAdapter.OnContainerLayoutClickedListener OnContainerLayoutClickedListener = stickerPack -> {
        if (GlobalClass.numeroSeleccionados() + stickerPack.getnumero_stickers() > 30) {
            GlobalClass.dialogoUnico(context,getString(R.string.max_stickers));
        } else {
            dialog2.cancel();
            List<Sticker> lista = new ArrayList<>();

            //recoge los stickers seleccionados
            for (int i = 0; i < GlobalClass.getStickers().size(); i++) {
                // Each selected sticker is copied into lista and unselected in the same pass,
                // leaving no selected flags behind.
                if (GlobalClass.getStickers().get(i).isSelected()) {
                    lista.add(GlobalClass.getStickers().get(i));
                    GlobalClass.getStickers().get(i).setSeleccionado(false);
                }
            }

            // añade todos los stickers de lista al pack ya existente
            for (int i = 0; i < lista.size(); i++) {
                // Appends to the list the pack returns from getStickers, in the order the stickers
                // sit in GlobalClass.
                stickerPack.getStickers().add(lista.get(i));
            }

            fabCreatePack.setVisibility(View.INVISIBLE);
            openPackDetailScreen(stickerPack); //lo abro con la información del pack guardado


            // Restores the default action bar: activity title, primary color, refreshed options
            // menu, and the drawer icon in place of the up arrow.
            getSupportActionBar().setTitle(getTitle());
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.colorPrimary)));
            getSupportActionBar().invalidateOptionsMenu();
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            toggle.setDrawerIndicatorEnabled(true);
            // Flips the state rather than setting it, so this assumes selection mode is on when a
            // pack is picked.
            GlobalClass.setEstadoselect(!GlobalClass.getEstadoselect());

            for (int i = 0; i < GlobalClass.getStickers().size(); i++) {
                if (GlobalClass.getStickers().get(i).isSelected()) {
                    lista.add(GlobalClass.getStickers().get(i));
                    GlobalClass.getStickers().get(i).setSeleccionado(false);
                }
            }
            // Repaints the pager on tab 2, the user's own packs.
            pintar(2);
        }
    };

    /**
     * Rebuilds the drawer header and attaches a new PagerAdapter with one page per tab, wires the
     * two-way tab and pager sync, then moves to position. Each call also shows an interstitial ad.
     * It is called after every load and after each pack change.
     */
    public void pintar(int position){

        MiPublicidad.verInterstitialAd();

        NavigationView navigationView = findViewById(R.id.navigation_view);
        navigationView.setNavigationItemSelectedListener(this);
        navigationView.setItemIconTintList(null);

        View headerView = navigationView.getHeaderView(0);
        // When the stored user name equals the built-in default, the header shows that default
        // text with the launcher icon. Otherwise it shows the stored name and leaves the layout's
        // image as it is.
        if(!DataArchiver.readNombreUsuario(this).equals("Stickerhaus")){
            TextView nombre = headerView.findViewById(R.id.nombre);
            nombre.setText(DataArchiver.readNombreUsuario(this));
        }else{
            TextView nombre = headerView.findViewById(R.id.nombre);
            nombre.setText("Stickerhaus");
            ImageView imagen = headerView.findViewById(R.id.imageView4);
            imagen.setImageResource(R.mipmap.ic_launcher);
        }


         /* ****************************************************
                PAGER ADAPTER VIEW PAGER
         **************************************************** */

        //Inicializar el ViewPager y el Adapter
        viewPager = findViewById(R.id.pager);
        PagerAdapter pagerAdapter = new PagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(pagerAdapter);
        // Two-way sync: swiping the pager moves the tab indicator, and tapping a tab (below) moves
        // the pager. The listeners of an earlier paint are dropped first.
        viewPager.clearOnPageChangeListeners();
        tabLayout.clearOnTabSelectedListeners();
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                pintaMenu(tab.getPosition());
                // Si se clica en una pestaña hay que sincronizar con el view page para que funcione el slide
                viewPager.setCurrentItem(tab.getPosition());
            }
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // A change of page reaches the tab through the page listener, which fires onTabSelected
        // and so shows the matching circular menu. For position 0 no change happens, and the menu
        // chosen in inicializamenu already fits tab 0.
        viewPager.setCurrentItem(position);
    }

    /* ****************************************************
                MENU REDONDO FAB
       **************************************************** */
    private void inicializamenu(){

        // FAB Stickert
        cycleMenuWidget_stickert = findViewById(R.id.cycleMenuWidget_stickert);
        // Each widget gets its own menu resource, so the index passed to onMenuItemClick refers to
        // the menu of the visible widget.
        cycleMenuWidget_stickert.setMenuRes(R.menu.sticker_list_activity_stickers);

        // FAB favoritos
        cycleMenuWidget_favoritos = findViewById(R.id.cycleMenuWidget_favoritos);
        cycleMenuWidget_favoritos.setMenuRes(R.menu.sticker_list_activity_stickers_favoritos);

        // FAB pack
        cycleMenuWidget_pack = findViewById(R.id.cycleMenuWidget_pack);
        cycleMenuWidget_pack.setMenuRes(R.menu.sticker_list_activity_packstickers);

        // Starts with the layout for tab 0, the tab selected when the screen opens.
        pintaMenu(0);

        cycleMenuWidget_stickert.setOnMenuItemClickListener(this);
        cycleMenuWidget_favoritos.setOnMenuItemClickListener(this);
        cycleMenuWidget_pack.setOnMenuItemClickListener(this);

    }

    private void pintaMenu(int position){
        // All three close without animation first, so no menu stays open while the visible one
        // changes. A position outside 0 to 3 only closes them and leaves visibility unchanged.
        cycleMenuWidget_stickert.close(false);
        cycleMenuWidget_favoritos.close(false);
        cycleMenuWidget_pack.close(false);

        switch (position){
            case 0:
                cycleMenuWidget_stickert.setVisibility(View.GONE);
                cycleMenuWidget_favoritos.setVisibility(View.GONE);
                cycleMenuWidget_pack.setVisibility(View.VISIBLE);
                break;
            case 1:
                cycleMenuWidget_stickert.setVisibility(View.VISIBLE);
                cycleMenuWidget_favoritos.setVisibility(View.GONE);
                cycleMenuWidget_pack.setVisibility(View.GONE);
                break;
            case 2:
                cycleMenuWidget_stickert.setVisibility(View.GONE);
                cycleMenuWidget_favoritos.setVisibility(View.GONE);
                cycleMenuWidget_pack.setVisibility(View.VISIBLE);
                break;
            case 3:
                cycleMenuWidget_stickert.setVisibility(View.GONE);
                cycleMenuWidget_favoritos.setVisibility(View.VISIBLE);
                cycleMenuWidget_pack.setVisibility(View.GONE);
                break;
        }
        // This activity is registered again as the item listener of all three widgets after every
        // switch.
        cycleMenuWidget_stickert.setOnMenuItemClickListener(this);
        cycleMenuWidget_favoritos.setOnMenuItemClickListener(this);
        cycleMenuWidget_pack.setOnMenuItemClickListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so the toolbar shows no option items.
        return true;
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Maps drawer items to tab positions (menu_5 to 0, menu_3 to 1, menu_4 to 2, menu_9 to 3),
        // the same order as the tab labels added in onCreate. menu_7 finishes the activity and
        // menu_8 opens InfoActivity.
        switch (item.getItemId()){
            case R.id.menu_3:
                viewPager.setCurrentItem(1);
                break;
            case R.id.menu_4:
                viewPager.setCurrentItem(2);
                break;
            case R.id.menu_5:
                viewPager.setCurrentItem(0);
                break;
            case R.id.menu_7:
                finish();
                break;
            case R.id.menu_8:
                startActivity(new Intent(this, InfoActivity.class));
                break;
            case R.id.menu_9:
                viewPager.setCurrentItem(3);
                break;

            default:
                // Any other item id throws, so a new drawer entry needs its own case here.
                throw new IllegalArgumentException("menu option not implemented!!");
        }

        drawerLayout.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void onBackPressed(){

        // Back closes an open drawer first. Only with the drawer closed does it leave the screen.
        if(drawerLayout.isDrawerOpen(GravityCompat.START)){
            drawerLayout.closeDrawer(GravityCompat.START);
        }else{
            super.onBackPressed();
        }
    }

    /**
     * Shows the name and creator dialog. Cancel only closes it. Accept with a name builds the pack
     * through createNewStickerPackAndOpenIt and then closes it. With nothing selected, as when
     * createPack found 0, the new pack starts empty.
     */
    private void addNewStickerPack()
    {
        //cuadro de texto personalizado
        final Dialog dialog = new Dialog(context);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialogo_crear);

        //boton cancelar
        TextView cancelar = dialog.findViewById(R.id.cancelar);
        cancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });

        //boton aceptar
        TextView aceptar = dialog.findViewById(R.id.aceptar);

        //cuadro de texto nombre
        EditText nameBox = dialog.findViewById(R.id.pack_name);

        //cuadro de texto creadores
        EditText creatorBox = dialog.findViewById(R.id.pack_creator);

        //boton aceptar acciones
        aceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // An empty name sets an error and keeps the dialog open. An empty creator falls
                // back to labal_dradanor. The tray image is always the bundled image_146 drawable.
                if (TextUtils.isEmpty(nameBox.getText())) {
                    nameBox.setError(getString(R.string.campos));
                }

                if (!TextUtils.isEmpty(nameBox.getText())) {
                    if(TextUtils.isEmpty(creatorBox.getText())) {
                        //si no se relleno ese campo asigna el valor por defecto
                        createNewStickerPackAndOpenIt(
                                nameBox.getText().toString(),
                                getString(R.string.labal_dradanor),
                                Uri.parse("android.resource://" + getPackageName() + "/" + R.drawable.image_146)
                        );
                    }else{
                        createNewStickerPackAndOpenIt(
                                nameBox.getText().toString(),
                                creatorBox.getText().toString(),
                                Uri.parse("android.resource://" + getPackageName() + "/" + R.drawable.image_146)
                        );
                    }
                    dialog.cancel();
                }
            }
        });
        dialog.show();
    }

    /**
     * Creates a pack under a random UUID from the selected stickers, clearing their flags, and
     * repaints tab 2. It then registers the pack in StickerBook with four empty text fields and
     * restores the default action bar. Finally it switches selection mode off and opens the detail
     * screen with isNewlyCreated true.
     */
    private void createNewStickerPackAndOpenIt(String name, String author, Uri uri) {

        //codigo identificador del pack
        String identifier = UUID.randomUUID().toString();

        List<Sticker> lista = new ArrayList<>();
        //recoge los stickers seleccionados
        for (int i = 0; i < GlobalClass.getStickers().size(); i++) {
            if (GlobalClass.getStickers().get(i).isSelected()) {
                lista.add(GlobalClass.getStickers().get(i));
                GlobalClass.getStickers().get(i).setSeleccionado(false);
            }
        }
        pintar(2);

        // Crea el pack con la informacion del array de stickers
        StickerPack stickerPack = new StickerPack(identifier, name, author, uri, "","","","",this,lista);
        StickerBook.addStickerPackExisting(stickerPack,-1);

        fabCreatePack.setVisibility(View.INVISIBLE);
        getSupportActionBar().setTitle(getTitle());
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.colorPrimary)));
        getSupportActionBar().invalidateOptionsMenu();
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        toggle.setDrawerIndicatorEnabled(true);
        // Sets selection mode off outright, where the existing-pack path flips it instead.
        GlobalClass.setEstadoselect(false);

        Intent intent = new Intent(this, StickerPackDetailsActivity.class);
        intent.putExtra("show_up_button", true);
        intent.putExtra("sticker_pack", identifier);
        intent.putExtra("isNewlyCreated", true);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDrawerSlide(@NonNull View view, float slideOffset) {

    }

    @Override
    public void onDrawerOpened(@NonNull View view) {

    }

    @Override
    public void onDrawerClosed(@NonNull View view) {

    }

    @Override
    public void onDrawerStateChanged(int newState) {

    }

    @Override
    public void onMenuItemClick(View view, int index) {
        // Forwards the tapped index to the visible fragment of the current tab. Tabs 0 and 2 need
        // a StickerPackListFragment whose MIO argument is false or true, respectively. Tabs 1 and
        // 3 need a StickeListFragment whose FAVORITOS argument is false or true. Setting i to the
        // list size ends the inner loop once a fragment has taken the tap.
        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
        if (fragmentList != null) {
            for(Fragment fragment : fragmentList){
                for (int i = 0; i < fragmentList.size(); i++) {
                    // reenvía la opción al fragment visible de la pestaña actual
                    switch(viewPager.getCurrentItem()) {
                        case 0:
                            if(fragment != null && fragment.isVisible()
                                    && !fragment.getArguments().getBoolean("MIO") && fragment instanceof StickerPackListFragment) {
                                ((StickerPackListFragment)fragment).menu(index,context);
                                i = fragmentList.size();
                            }
                            break;
                        case 1:
                            if(fragment != null && fragment.isVisible()
                                    && !fragment.getArguments().getBoolean("FAVORITOS") && fragment instanceof StickeListFragment) {
                                ((StickeListFragment)fragment).menu(index,context);
                                i = fragmentList.size();
                            }
                            break;
                        case 2:
                            if(fragment != null && fragment.isVisible()
                                    && fragment.getArguments().getBoolean("MIO") && fragment instanceof StickerPackListFragment) {
                                ((StickerPackListFragment)fragment).menu(index,context);
                                i = fragmentList.size();
                            }
                            break;
                        case 3:
                            if(fragment != null && fragment.isVisible()
                                    && fragment.getArguments().getBoolean("FAVORITOS") && fragment instanceof StickeListFragment) {
                                ((StickeListFragment)fragment).menu(index ,context);
                                i = fragmentList.size();
                            }
                            break;
                    }
                }
            }
        }

        // All three menus close with animation after any item tap, whichever one was shown.
        cycleMenuWidget_stickert.close(true);
        cycleMenuWidget_favoritos.close(true);
        cycleMenuWidget_pack.close(true);
    }

    /**
     * Long taps on circular menu items do nothing.
     */
    @Override
    public void onMenuItemLongClick(View view, int index) {
    }
}
