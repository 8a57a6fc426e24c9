/*
 * Hosts the section fragments inside a navigation drawer. onCreate connects an
 * ActionBarDrawerToggle to the drawer and the action bar and registers itself as the drawer's
 * listener. On a first start it checks the Samachar item and passes it to
 * onNavigationItemSelected, the same handler a tap uses. That handler builds a new fragment for
 * the chosen id, swaps it into content_frame, copies the item's title and closes the drawer.
 */
package com.miterix.kamigadhparivar;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.miterix.fragment.Fragment_Aagami;
import com.miterix.fragment.Fragment_Bhajan;
import com.miterix.fragment.Fragment_Nivedan;
import com.miterix.fragment.Fragment_Parivar;
import com.miterix.fragment.Fragment_Photo;
import com.miterix.fragment.Fragment_Samachar;
import com.miterix.fragment.Fragment_Sandesh;
import com.miterix.fragment.Fragment_Upyogi;
import com.miterix.fragment.Fragment_Vatan;
import com.miterix.fragment.Fragment_Video;
import com.miterix.fragment.Fragment_Whatsapp;
import com.miterix.fragment.Fragment_aayojak;

/**
 * The main screen, opened once the phone is registered: a drawer lists the twelve sections, and
 * choosing one shows its fragment under that section's title. It opens on Samachar.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    DrawerLayout drawer;
    ActionBarDrawerToggle toggle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The two string ids are the accessibility descriptions for opening and closing the
        // drawer.
        toggle = new ActionBarDrawerToggle(this, drawer, R.string.drawer_open, R.string.drawer_close);
        drawer.addDrawerListener(toggle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // syncState, called after the home button is enabled, draws the drawer icon to match
        // whether the drawer is open.
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // After recreation the fragment manager restores the shown fragment by itself; selecting
        // Samachar again would replace it.
        if (savedInstanceState == null) {
            MenuItem samachar = navigationView.getMenu().findItem(R.id.nav_samachar);
            // Calling the handler directly does not check the item, so it is checked here first.
            samachar.setChecked(true);
            onNavigationItemSelected(samachar);
        }
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        Fragment fragment;
        switch (item.getItemId()) {
            case R.id.nav_aagami:
                fragment = new Fragment_Aagami();
                break;
            case R.id.nav_sandesh:
                fragment = new Fragment_Sandesh();
                break;
            case R.id.nav_nivedan:
                fragment = new Fragment_Nivedan();
                break;
            case R.id.nav_upyogi:
                fragment = new Fragment_Upyogi();
                break;
            case R.id.nav_vatan:
                fragment = new Fragment_Vatan();
                break;
            case R.id.nav_parivar:
                fragment = new Fragment_Parivar();
                break;
            case R.id.nav_aayojak:
                fragment = new Fragment_aayojak();
                break;
            case R.id.nav_photo:
                fragment = new Fragment_Photo();
                break;
            case R.id.nav_video:
                fragment = new Fragment_Video();
                break;
            case R.id.nav_whatsapp:
                fragment = new Fragment_Whatsapp();
                break;
            case R.id.nav_bhajan:
                fragment = new Fragment_Bhajan();
                break;
            // Covers nav_samachar and any id not listed above.
            default:
                fragment = new Fragment_Samachar();
        }
        // replace drops the previous fragment and nothing goes on the back stack, so Back leaves
        // the activity instead of returning to the last section.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
        setTitle(item.getTitle());
        drawer.closeDrawer(GravityCompat.START);
        // Returning true lets the NavigationView mark the tapped item as checked.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button opens and closes the drawer.
        return toggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }
}
