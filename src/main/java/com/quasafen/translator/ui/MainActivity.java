/*
 * Main screen that hosts the translate and notebook fragments in one container, switched from a
 * navigation drawer, together with the options menu, a first-run rating dialog and the ad plugin
 * calls. currentFragment, set by showFragment, drives back-key handling: the first back press ever
 * shows the rating dialog, back from the notebook returns to translation, and otherwise back
 * closes the drawer or leaves. Ads are set up in onCreate: a plugin listener sets adLoaded, and a
 * Handler polls it to show one ad when it turns true. Intent extras sent by ClipActivity are read
 * in onResume to pick the fragment to show.
 */
package com.quasafen.translator.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;

import com.quasafen.translator.util.AsyncDownloadService;
import com.smartads.Plugins;
import com.smartads.ads.AdType;
import com.tool.language.translator.R;

import g.c.Analytics;
import g.c.ia;

public class MainActivity extends BaseActivity implements
        NavigationView.OnNavigationItemSelectedListener,View.OnClickListener{

    private Toolbar toolbar;

    private NavigationView navigationView;

    /**
     * Both fragments are created once in onCreate and reused on every switch.
     */
    private TranslateFragment translateFragment =null;
    private NoteBookFragment noteBookFragment = null;

    /**
     * Becomes true the first time the notebook is picked and is never reset; it gates the ad shown
     * on returning to translation.
     */
    private boolean notebookOpened = false;

    /**
     * Set by the plugin listener when an Ngs ad is ready, and read by the handler's poll.
     */
    private boolean adLoaded = false;

    private SharedPreferences settings;

    /**
     * Message 1000 polls adLoaded. The first check comes 1000 ms after onCreate, then every 200
     * ms. adLoaded becoming true ends the loop, after one ad call, and onDestroy removes it.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1000:
                    if (adLoaded) {
                        try {
                            Plugins.adNgs("MainActivity" , -1);
                        }catch (Exception e){}
                    }else {
                        handler.sendEmptyMessageDelayed(1000,200);
                    }
                    break;
                default:break;
            }
        }
    };

    /**
     * Assigned in onCreate; dispatchTouchEvent uses it to hide the keyboard.
     */
    InputMethodManager inputMethodManager;

    /**
     * Stays 0 until the drawer's translate item triggers its single ad, then becomes 1, so that ad
     * runs at most once per activity instance.
     */
    int adShownCount = 0;


    /**
     * Used by BaseActivity for page and timing tracking, and here as the event category for menu
     * clicks.
     */
    @Override
    protected String getPageName() {
        return "主页面";
    }

    /**
     * Replaces the container's content and records the fragment, which onKeyDown checks; the
     * commit is applied asynchronously.
     */
    private void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.container_main,fragment).commit();
        currentFragment = fragment;
    }



    /**
     * Any touch-down while a focused view has a window token hides the soft keyboard, and the
     * event is then dispatched as usual; HIDE_NOT_ALWAYS leaves a forced keyboard shown.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null)
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // When the drawer is open, a back press only closes it.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Must run before anything uses navigationView or toolbar, so onCreate calls it right after
     * setting the layout.
     */
    private void initDrawer() {

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // The toggle links the toolbar's drawer icon to the drawer, and syncState makes the icon
        // match the drawer's current state.
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        navigationView = (NavigationView)findViewById(R.id.nav_view);
        // A null tint list shows the item icons in their own colours.
        navigationView.setItemIconTintList(null);
        navigationView.setNavigationItemSelectedListener(this);
        navigationView.setItemTextColor(null);
    }

    private Fragment currentFragment = null;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The is_frist flag defaults to true, so the very first back press ever is caught
            // here: the flag is stored as false and the rating dialog is shown instead of leaving.
            if (settings.getBoolean("is_frist" , true)) {
                settings.edit().putBoolean("is_frist",false).apply();
                showFirstRunDialog();
                // Returning without calling super.onKeyDown keeps this press from reaching the
                // default back handling, so the activity stays.
                return false;
            }
            // Checked after the first-run case, so back from the notebook switches to translation
            // and resets the title and the checked drawer item.
            if (currentFragment instanceof NoteBookFragment) {
                toolbar.setTitle(R.string.app_name);
                navigationView.setCheckedItem(R.id.nav_translate);
                showFragment(translateFragment);
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    AlertDialog dialog = null;

    private void showFirstRunDialog() {
        // Kept in a field so onClick can dismiss it.
        dialog = new AlertDialog.Builder(this).create();

        View view = LayoutInflater.from(this).inflate(R.layout.play_dialog_layout,null);
        view.findViewById(R.id.dislike).setOnClickListener(this);
        view.findViewById(R.id.rating).setOnClickListener(this);
        view.findViewById(R.id.head).setOnClickListener(this);

        final ScaleAnimation scaleAnimation = new ScaleAnimation(0.8f,1.2f,0.8f,1.2f,
                Animation.RELATIVE_TO_SELF,0,Animation.RELATIVE_TO_SELF,0);
        scaleAnimation.setDuration(1000);
        scaleAnimation.setRepeatCount(Animation.INFINITE);
        scaleAnimation.setRepeatMode(Animation.REVERSE);

        dialog.setView(view);
        // Back cancels the dialog, but touches outside it do not.
        dialog.setCancelable(true);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                scaleAnimation.cancel();
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        // Each listened view dismisses the dialog first; dislike also finishes the activity,
        // rating opens the store page for this package, and head only dismisses.
        dialog.dismiss();
        switch (v.getId()) {
            case R.id.dislike:
                finish();
                break;
            case R.id.rating:
                try {
                    Uri uri = Uri.parse("market://details?id=" + getPackageName());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (Exception e) {
                    // Reached when no installed app handles the market scheme and startActivity
                    // throws.
                    e.printStackTrace();
                }
                break;
            default:break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate already tracks the page through getPageName, which returns a constant and
        // so needs no state set here.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // initDrawer comes first because navigationView is used a few lines below.
        initDrawer();

        translateFragment = new TranslateFragment();
        noteBookFragment = new NoteBookFragment();
        navigationView.setCheckedItem(R.id.nav_translate);
        showFragment(translateFragment);

        settings = getSharedPreferences("settings",MODE_PRIVATE);
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        Plugins.onEnter("MainActivity" ,this.getApplicationContext());
        Plugins.initNgsAd("MainActivity"); //初始化聚合广告
        Plugins.setPluginAdListener(new ia() { //注册广告监听器
            @Override
            public void a(String channel, AdType type) {
                // Only an Ngs-type callback sets adLoaded; the next handler poll then shows the ad
                // and stops polling.
                if(type==AdType.Ngs){
                    //聚合广告可以展示
                    adLoaded = true;
                }
            }

            @Override
            public void b(String channel, AdType type) {
                //重新加载聚合广告
                try {
                    // The b callback asks the plugin for a new Ngs ad, and any exception it throws
                    // is ignored.
                    Plugins.loadNewNgsAd("MainActivity");
                }catch (Exception e){}
            }
        });
        Plugins.loadNewNgsAd("MainActivity"); //加载聚合广告
        handler.sendEmptyMessageDelayed(1000,1000);

    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == R.id.nav_translate) {
            toolbar.setTitle(R.string.app_name);
            showFragment(translateFragment);
            Analytics.get(this).trackEvent(getPageName(),"菜单点击","点击translator");
            // Shows one ad on the first return to translation after the notebook was opened; the
            // count is set before the call, so a failing call is not retried.
            if (notebookOpened && adShownCount == 0) {
                try {
                    adShownCount = 1;
                    Plugins.adNgs("MainActivity",-1);
                }catch (Exception e){}
            }
        } else if (id == R.id.nav_notebook) {
            notebookOpened = true;
            toolbar.setTitle(R.string.notebook);
            showFragment(noteBookFragment);
            Analytics.get(this).trackEvent(getPageName(),"菜单点击","点击my collection");

        } else if (id == R.id.nav_setting) {
            // Settings and rate leave the current fragment in place; only translate and notebook
            // change it.
            startActivity(new Intent(MainActivity.this , SettingsActivity.class));
            Analytics.get(this).trackEvent(getPageName(),"菜单点击","点击setting");

        } else if (id == R.id.nav_about) {
            try {
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Analytics.get(this).trackEvent(getPageName(),"菜单点击","点击rate us");

        }

        // Every selection closes the drawer, and returning true marks the item as selected.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_search) {
            startActivity(new Intent(this , SearchActivity.class));
            Analytics.get(this).trackEvent(getPageName(),"菜单点击","点击search");
        } else if (id == R.id.recomment_btn) {
            AsyncDownloadService.a(this);
        }

        // Falls through to super for every item, handled or not.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        // The plugin is paused before super.onPause, and so before BaseActivity records the
        // timing.
        Plugins.onPause("MainActivity" ,this.getApplicationContext());
        super.onPause();
    }

    @Override
    protected void onResume() {
        Plugins.onResume("MainActivity" ,this.getApplicationContext());
        super.onResume();

        // The launch extras apply on the first resume only: "clip" and "shownote" are removed once
        // used, so coming back keeps the fragment the user chose.
        if (getIntent().hasExtra("clip") && getIntent().getBooleanExtra("clip" , false)) {
            getIntent().removeExtra("clip");
            if (translateFragment != null) {
                translateFragment.restoreState();
                showFragment(translateFragment);
            }
        }

        // showad must be present and true and shownote must be present; ClipActivity sends both
        // after a clip is starred.
        if (getIntent().hasExtra("showad") && getIntent().getBooleanExtra("showad" , false)) {
            if (getIntent().hasExtra("shownote")) {
                getIntent().removeExtra("shownote");
                if (noteBookFragment != null) {
                    toolbar.setTitle(R.string.notebook);
                    showFragment(noteBookFragment);
                }
            }
        }
    }

// 生命周期回调方法
    @Override
    protected void onDestroy() {
        // Clears any pending poll so the handler cannot show an ad after the activity is
        // destroyed.
        handler.removeMessages(1000);
        Plugins.onDestroy("MainActivity");
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }
}
