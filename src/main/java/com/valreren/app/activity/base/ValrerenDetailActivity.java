/*
 * Base for screens that show the detail of a single object, built on the drawer activity. The
 * subclass supplies the fragment through getDetailFragment, and onCreate places it in
 * detail_fragment with the current section id and a tag-visibility flag copied into its arguments.
 * An intent extra decides whether the drawer is active, which in turn decides whether the home
 * button goes back.
 */
package com.valreren.app.activity.base;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.valreren.app.R;
import com.valreren.app.activity.NoteActivity;
import com.valreren.app.api.exception.ApiException;
import com.valreren.app.fragment.ValrerenDetailFragment;
import com.valreren.app.model.Attendee;
import com.valreren.app.model.Section;

/**
 * Clase basica para las actividades hijas que presenta un detalle de un objeto cualquiera del sistema.
 *
 */
public abstract class ValrerenDetailActivity extends ValrerenDrawerActivity {

    /**
     * Referencia al fragmento de detalle del objeto a presentar.
     */
    ValrerenDetailFragment valrerenDetailFragment;

    /**
     * El subtipo deberá implementar este metodo con el fragmento que
     * quiera pintar.
     */
    protected abstract ValrerenDetailFragment getDetailFragment();

    /**
     * Retrieve Object detail fragment.
     *
     * @return
     */
    protected Fragment getObjectDetailFragment() {
        // The fragment is built once and cached, so repeated calls return the same instance and
        // its arguments are set only on the first call.
        if (this.valrerenDetailFragment == null) {
            this.valrerenDetailFragment = getDetailFragment();

            // Pass parameter section_id to fragment
            Section section = this.getSection();
            // getSection is filled by the base onCreate, which has already run when this class's
            // onCreate calls this method. With no section, the fragment gets no section_id.
            if (section != null) {
                // Arguments already set by getDetailFragment are kept and extended rather than
                // replaced.
                Bundle args = this.valrerenDetailFragment.getArguments();
                if (args == null) {
                    args = new Bundle();
                }
                args.putString("section_id", section.id);
                this.valrerenDetailFragment.setArguments(args);
            }

            //tag in activity is more powerful than in fragment so we put it anyway
            Bundle args = this.valrerenDetailFragment.getArguments();
            // The intent value overrides any SHOW_DETAIL_TAGS value the fragment already had, and
            // it defaults to true when the extra is absent.
            if (args == null) args = new Bundle();
            args.putBoolean("com.valreren.app.fragment.ValrerenDetailFragment.SHOW_DETAIL_TAGS", getIntent().getBooleanExtra("com.valreren.app.fragment.ValrerenDetailFragment.SHOW_DETAIL_TAGS", true));
            this.valrerenDetailFragment.setArguments(args);
        }
        return this.valrerenDetailFragment;
    }

    /**
     * Retrieve user attendee in order to check if is active
     *
     * @return
     */
    protected Attendee getUserAttendee() {
        Attendee attendee = null;
        // Returns null for a logged-out user; for a logged-in user, it returns whatever attendee
        // the user holds.
        if (this.valrerenContext.getUserManager().getUser().getLogged()) {
            attendee = this.valrerenContext.getUserManager().getUser().getAttendee();
        }
        return attendee;
    }

    @Override
    public boolean isActiveDrawer() {
        // Defaults to false, so the drawer is inactive unless the launching intent sets this
        // extra.
        return this.getIntent().getBooleanExtra("com.valreren.app.activity.base.ValrerenDrawerActivity,ACTIVE_DRAWER", false);
    }

    /**
     * Check if user allow notes
     *
     * @return true or false if user allows notes
     */
    protected boolean notesActive() {
        // Notes need both the app-level setting and a non-null attendee for a logged-in user;
        // either one missing returns false.
        boolean result = false;
        // check event allows notes
        if (this.valrerenContext.getApp().hasNotesEnabled()) {
            // check if user is logged
            Attendee attendee = getUserAttendee();
            if (attendee != null) {
                result = true;
            }
        }
        return result;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FragmentManager fm = getSupportFragmentManager();
        // After recreation the fragment manager restores the detail fragment, so a new one is
        // added only when none is found; this avoids two fragments in the container.
        Fragment fragment = fm.findFragmentById(R.id.detail_fragment);

        FragmentTransaction ft = fm.beginTransaction();
        if (fragment == null) {
            ft.add(R.id.detail_fragment, getObjectDetailFragment());

        }
        ft.commit();
    }

    /**
     * Favourite type of the object shown ("attendee", "exhibitor", "sponsor"...) for the bar's
     * favourite action; null shows none.
     */
    protected String getFavouriteType() {
        return null;
    }

    /**
     * Type of the object shown for the user's notes on it, by default its favourite type; null
     * offers none.
     */
    protected String getNoteType() {
        return getFavouriteType();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (getNoteType() != null && notesActive()) {
            menu.add(Menu.NONE, R.id.note_new, Menu.NONE, R.string.notes_new);
        }
        if (getFavouriteType() != null) {
            MenuItem favourite = menu.add(Menu.NONE, R.id.favourite, Menu.NONE, R.string.favorite_add);
            favourite.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            toggleFavourite(favourite, getFavouriteType(), getIntent().getStringExtra("id"));
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.note_new) {
            startActivity(NoteActivity.generateIntent(this, getNoteType(), getIntent().getStringExtra("id")));
            return true;
        }
        if (item.getItemId() == R.id.favourite) {
            valrerenContext.getFavouriteManager().toggleFavourite(getIntent().getStringExtra("id"), getFavouriteType(), valrerenContext.getCurrentAppEvent().id);
            toggleFavourite(item, getFavouriteType(), getIntent().getStringExtra("id"));
            return true;
        }
        // Home goes back unless the drawer is active, in which case the superclass handles the
        // item.
        if (item.getItemId() == android.R.id.home
                && !isActiveDrawer()) {
            onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }


    @Override
    public void onTaskFinished(Integer idTask, Object result, ApiException apiException) {
        // Adds no handling of its own; results and errors go through the base class routing to
        // processTaskFinish and processTaskFinishError.
        super.onTaskFinished(idTask, result, apiException);
    }

    @Override
    protected int getContentViewLayout() {
        // The layout must contain detail_fragment, because onCreate adds the detail fragment to
        // that container.
        return R.layout.activity_detail_basic;
    }
}
