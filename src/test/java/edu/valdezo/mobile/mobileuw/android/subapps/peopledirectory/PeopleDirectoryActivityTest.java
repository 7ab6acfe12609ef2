/*
 * Drives the people directory screen. Every test starts from its main-list entry, types a search
 * into the toolbar's search view, and reads either the result list or a tapped person's detail
 * from the fragment on top of the container. The search helper waits until a new list fragment
 * replaces the top one or an alert dialog exists. The tap helper runs pending fragment
 * transactions so the detail is on top at once. Phone, email and add-to-contacts are checked
 * through the intents that the detail starts.
 */
package edu.valdezo.mobile.mobileuw.android.subapps.peopledirectory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.Intent;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import edu.valdezo.mobile.mobileuw.android.AppTestCase;
import edu.valdezo.mobile.mobileuw.android.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class PeopleDirectoryActivityTest extends AppTestCase {

    private ActivityController<PeopleDirectoryActivity> controller;
    private PeopleDirectoryActivity directory;

    /**
     * Runs before every test, so each one gets a fresh screen and controller.
     */
    @Before
    public void openFromTheMainList() {
        controller = Robolectric.buildActivity(PeopleDirectoryActivity.class,
                tapMainListEntry("People Directory")).setup();
        directory = controller.get();
    }

    /**
     * Types the query into the action bar's search view and submits it. The search intent that
     * the system builds from the screen's searchable meta-data comes back to this single-top
     * screen (Robolectric's SearchManager has no searchable info, so the test hands it on).
     */
    private void search(String query) throws Exception {
        // The current top fragment is kept so the wait can tell when a new list has replaced it.
        Fragment before = top();
        MenuItem searchItem = findView(directory, Toolbar.class).getMenu().findItem(R.id.action_peopledirectory_search);
        searchItem.expandActionView();
        ((SearchView) searchItem.getActionView()).setQuery(query, true);
        controller.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, query));
        // A dialog, or a list fragment different from the one before the search, ends the wait.
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                || (top() != before && top() instanceof ListFragment));
    }

    private Fragment top() {
        return directory.getSupportFragmentManager().findFragmentById(R.id.peopleDirctoryContainer);
    }

    private String row(ListAdapter rows, int position, int field) {
        // The row view is built without a parent and read directly, without being attached to the
        // list.
        return ((TextView) rows.getView(position, null, null).findViewById(field)).getText().toString();
    }

    private void tapPerson(int position) {
        tapRow(((ListFragment) top()).getListView(), position);
        // Running the pending transactions puts the detail fragment on top before detail() reads
        // it.
        directory.getSupportFragmentManager().executePendingTransactions();
    }

    private TextView detail(int field) {
        // Reads from the top fragment's view, so it finds detail fields only while a detail is
        // shown.
        return top().getView().findViewById(field);
    }

    @Test
    public void aNameSearchListsThePeopleFound() throws Exception {
        search("lindqvist");
        ListAdapter rows = ((ListFragment) top()).getListAdapter();
        assertEquals(2, rows.getCount());
        assertEquals("Dana", row(rows, 0, R.id.peopleDirectoryNameField));
        assertEquals("Also Known As: Danielle Lindqvist", row(rows, 0, R.id.peopleDirectoryOfficialName));
        assertEquals("Robin Lindqvist", row(rows, 1, R.id.peopleDirectoryNameField));
    }

    @Test
    public void aPersonsDetailShowsTheirFieldsAndHidesEmptyOnes() throws Exception {
        search("casey");
        tapPerson(0);
        assertEquals("Casey Moreno", detail(R.id.pdName).getText().toString());
        // This person has no official name, work phone or work address, so those views and the
        // phone title are hidden.
        assertEquals(View.GONE, detail(R.id.pdOfficialName).getVisibility());
        assertEquals(View.GONE, detail(R.id.pdWorkPhone).getVisibility());
        assertEquals(View.GONE, detail(R.id.pdWorkPhoneTitle).getVisibility());
        assertEquals(View.GONE, detail(R.id.pdWorkAddress).getVisibility());

        // A new search with the detail open replaces both the detail and the old list.
        search("lindqvist");
        // A single remaining fragment means the new list replaced both the detail and the list
        // beneath it.
        assertEquals(1, directory.getSupportFragmentManager().getFragments().size());
        tapPerson(0);
        assertEquals("Dana", detail(R.id.pdName).getText().toString());
        assertEquals("Also Known As: Danielle Lindqvist", detail(R.id.pdOfficialName).getText().toString());
        assertEquals("Professor of Geography", detail(R.id.pdJobTitle).getText().toString());
        assertEquals("608-555-0101", detail(R.id.pdWorkPhone).getText().toString());
        assertEquals("dana.lindqvist@example.edu", detail(R.id.pdEmail).getText().toString());
        assertTrue(detail(R.id.pdWorkAddress).getText().toString().startsWith("Room 384, Science Hall"));
    }

    @Test
    public void phoneEmailAndAddToContactsStartTheirApps() throws Exception {
        search("lindqvist");
        tapPerson(1);

        detail(R.id.pdWorkPhone).performClick();
        // Tapping the phone and email fields starts intents whose data is the tel: and mailto:
        // form of the shown value.
        assertEquals("tel:608-555-0102", shadowOf(directory).getNextStartedActivity().getDataString());
        detail(R.id.pdEmail).performClick();
        assertEquals("mailto:robin.lindqvist@example.edu", shadowOf(directory).getNextStartedActivity().getDataString());

        detail(R.id.pdAddToContacts).performClick();
        Intent contact = shadowOf(directory).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT_OR_EDIT, contact.getAction());
        assertEquals(ContactsContract.Contacts.CONTENT_ITEM_TYPE, contact.getType());
        assertEquals("Robin Lindqvist", contact.getStringExtra(ContactsContract.Intents.Insert.NAME));
        assertEquals("608-555-0102", contact.getStringExtra(ContactsContract.Intents.Insert.PHONE));
        assertEquals("Academic Advisor", contact.getStringExtra(ContactsContract.Intents.Insert.JOB_TITLE));
    }

    @Test
    public void aSearchThatFindsNobodySaysSoAndAnErrorAnswerIsShown() throws Exception {
        search("nobody");
        assertEquals(directory.getString(R.string.noResultsFoundDialogTitleText),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        // Without this reset the dialog left by the empty search would end the next search's wait
        // before the error arrives.
        ShadowAlertDialog.reset();
        serviceAnswersWithError("Directory is down");
        search("lindqvist");
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(directory.getString(R.string.errorDialogTitleText), shadowOf(error).getTitle().toString());
        assertTrue(shadowOf(error).getMessage().toString().contains("Directory is down"));
    }
}
