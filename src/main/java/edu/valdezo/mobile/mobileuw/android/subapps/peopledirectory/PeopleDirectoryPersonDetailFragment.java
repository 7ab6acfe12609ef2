/*
 * Shows one directory person's details and offers actions on them. Title, phone, email and office
 * address are each shown only when non-empty, with their headings hidden or shown along with them.
 * Tapping phone, email or address logs an analytics event and then starts a call, an email or the
 * campus map screen. The person comes from the constructor when the list fragment creates this
 * fragment; it is saved under "person" and read back in onCreateView after recreation.
 * buildAddressString formats the address both for the screen and for the contact intent that
 * handleAddContactClick builds from the non-empty fields.
 */
package edu.valdezo.mobile.mobileuw.android.subapps.peopledirectory;

import android.content.Intent;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.common.base.Strings;

import edu.valdezo.mobile.mobileuw.android.R;
import edu.valdezo.mobile.mobileuw.android.data.PeopleDirectoryPerson;
import edu.valdezo.mobile.mobileuw.android.subapps.campusmap.CampusMapScreenActivity;
import edu.valdezo.mobile.mobileuw.android.ui.BaseFragment;
import edu.valdezo.mobile.mobileuw.android.util.ActivityUtils;
import edu.valdezo.mobile.mobileuw.android.util.BundleUtils;
import edu.valdezo.mobile.mobileuw.android.util.analytics.AnalyticsUtils;

public class PeopleDirectoryPersonDetailFragment extends BaseFragment {
    /**
     * Null until set by the one-argument constructor or restored from saved state; every view and
     * click handler reads it.
     */
    private PeopleDirectoryPerson person;

    /**
     * Used when the framework recreates the fragment; person stays null until onCreateView reads
     * it from savedInstanceState.
     */
    public PeopleDirectoryPersonDetailFragment() {
        this(null);
    }

    public PeopleDirectoryPersonDetailFragment(PeopleDirectoryPerson person) {
        // Passes this screen's analytics string resource to BaseFragment.
        super(R.string.analyticPeopleDirectoryPersonDetail);
        this.person = person;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_peopledirectory_persondetail, container, false);

        // After recreation the saved person replaces whatever the constructor set.
        if (savedInstanceState != null) {
            Log.i(getClass().getCanonicalName(), "onCreateView() called with savedInstanceState NOT NULL.");
            person = (PeopleDirectoryPerson) savedInstanceState.getSerializable("person");

        }

        TextView nameView = (TextView)view.findViewById(R.id.pdName);
        TextView officialNameView = (TextView)view.findViewById(R.id.pdOfficialName);

        // With no preferred name the official name stands alone and the second line is hidden;
        // otherwise the preferred name comes first and the official name follows the "also known
        // as" label.
        if(Strings.isNullOrEmpty(person.getPreferredName())){
            nameView.setText(person.getOfficialName());
            officialNameView.setVisibility(View.GONE);
        }else{
            nameView.setText(person.getPreferredName());
            officialNameView.setText(getString(R.string.peopleDirectoryAlsoKnownAs) + " " + person.getOfficialName());
            officialNameView.setVisibility(View.VISIBLE);
        }

        TextView titleView = (TextView)view.findViewById(R.id.pdJobTitle);
        if(!Strings.isNullOrEmpty(person.getTitle())){
            titleView.setText(person.getTitle());
            titleView.setVisibility(View.VISIBLE);
        }else{
            titleView.setVisibility(View.GONE);
        }

        TextView workPhoneView = (TextView)view.findViewById(R.id.pdWorkPhone);
        // The listener is attached even when the number is empty, but the view is then gone and
        // cannot be tapped.
        workPhoneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsUtils.trackEvent(getActivity(), "categoryPeopleDirectory",
                        "actionPDCallPerson", person.getPhoneNumber());
                ActivityUtils.fireIntentToMakePhoneCall(getActivity(), person.getPhoneNumber());
            }
        });

        // The number and its heading are shown or hidden together; the email and address blocks
        // below follow the same rule.
        if(!Strings.isNullOrEmpty(person.getPhoneNumber())) {
            workPhoneView.setText(person.getPhoneNumber());
            workPhoneView.setVisibility(View.VISIBLE);

            View phoneTitleView = view.findViewById(R.id.pdWorkPhoneTitle);
            phoneTitleView.setVisibility(View.VISIBLE);

        }else{
            workPhoneView.setVisibility(View.GONE);
            view.findViewById(R.id.pdWorkPhoneTitle).setVisibility(View.GONE);
        }

        TextView emailAddressView = (TextView)view.findViewById(R.id.pdEmail);
        emailAddressView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsUtils.trackEvent(getActivity(), "categoryPeopleDirectory",
                        "actionPDEmailPerson", person.getEmailAddress());
                ActivityUtils.fireIntentToSendEmail(getActivity(), person.getEmailAddress());
            }
        });

        if(!Strings.isNullOrEmpty(person.getEmailAddress())) {
            emailAddressView.setText(person.getEmailAddress());
            emailAddressView.setVisibility(View.VISIBLE);
            view.findViewById(R.id.pdEmailTitle).setVisibility(View.VISIBLE);
        }else{
            emailAddressView.setVisibility(View.GONE);
            view.findViewById(R.id.pdEmailTitle).setVisibility(View.GONE);
        }

        TextView officeAddressView = (TextView)view.findViewById(R.id.pdWorkAddress);

        officeAddressView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleDisplayMapClick(view);
            }
        });

        if(!Strings.isNullOrEmpty(person.getPhysicalOfficeAddress())) {
            // Underlines the whole formatted address, from 0 to its full length, so it reads as
            // tappable for the map.
            SpannableString content = new SpannableString(buildAddressString());
            content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
            officeAddressView.setText(content);
            officeAddressView.setVisibility(View.VISIBLE);

            View addressTitleView = view.findViewById(R.id.pdWorkAddressTitle);
            addressTitleView.setVisibility(View.VISIBLE);

        }else{
            officeAddressView.setVisibility(View.GONE);
            view.findViewById(R.id.pdWorkAddressTitle).setVisibility(View.GONE);
        }

        TextView createContactView = (TextView)view.findViewById(R.id.pdAddToContacts);
        // Shown by default, then hidden below when there is no full name, the value the contact
        // intent always puts under NAME.
        createContactView.setVisibility(View.VISIBLE);
        createContactView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleAddContactClick(view);
            }
        });

        if(Strings.isNullOrEmpty(person.getFullName())){
            createContactView.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Stores person so that onCreateView can restore it after recreation; this relies on
     * PeopleDirectoryPerson being Serializable.
     */
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putSerializable("person", person);
    }

    /**
     * Builds three lines: office address, street, then city, state and postal code; for example
     * "Room 10", "1 Main St", "Town, ST  12345", with two spaces before the postal code.
     */
    private String buildAddressString(){
        StringBuilder addressBuilder = new StringBuilder();
        addressBuilder.append(person.getPhysicalOfficeAddress())
                .append("\n")
                .append(person.getStreet())
                .append("\n")
                .append(person.getCity()).append(", ")
                .append(person.getState())
                .append("  ")
                .append(person.getPostalcode());

        return addressBuilder.toString();
    }

    /**
     * CampusMapScreenActivity reads the bundle and the person under these same BundleUtils keys.
     */
    public void handleDisplayMapClick(View view){
        AnalyticsUtils.trackEvent(getActivity(), "categoryPeopleDirectory",
                "actionPDMapPerson", person.getOfficialName());

        // The person is nested in its own Bundle under CAMPUSMAP_LOADPERSONBUILDING rather than
        // placed directly on the intent.
        Intent mapIntent = new Intent(getActivity(), CampusMapScreenActivity.class);

        Bundle bundle = new Bundle();
        bundle.putSerializable(BundleUtils.BUNDLEID_PEOPLEDIRECTORYPERSON, person);
        mapIntent.putExtra(BundleUtils.CAMPUSMAP_LOADPERSONBUILDING, bundle);

        startActivity(mapIntent);
    }

    public void handleAddContactClick(View view){
        AnalyticsUtils.trackEvent(getActivity(), "categoryPeopleDirectory",
                "actionPDCreateOrAddContact", person.getOfficialName());

        // INSERT_OR_EDIT lets the user create a new contact or add to an existing one.
        // The "finishActivityOnSaveCompleted" extra returns here after saving.
        Intent contactIntent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
        contactIntent.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);
        contactIntent.putExtra("finishActivityOnSaveCompleted", true);

        // NAME is always set; the action that leads here is hidden when the full name is empty.
        contactIntent.putExtra(ContactsContract.Intents.Insert.NAME, person.getFullName());

        // Optional fields are added only when non-empty, so the contact editor receives no blank
        // fields.
        if(!Strings.isNullOrEmpty(person.getTitle())) {
            contactIntent.putExtra(ContactsContract.Intents.Insert.JOB_TITLE, person.getTitle());
        }

        if(!Strings.isNullOrEmpty(person.getPhoneNumber())) {
            contactIntent.putExtra(ContactsContract.Intents.Insert.PHONE, person.getPhoneNumber());
        }

        if(!Strings.isNullOrEmpty(person.getEmailAddress())) {
            contactIntent.putExtra(ContactsContract.Intents.Insert.EMAIL, person.getEmailAddress());
        }

        if(!Strings.isNullOrEmpty(person.getPhysicalOfficeAddress())) {
            // POSTAL receives the same multi-line text that the screen shows.
            contactIntent.putExtra(ContactsContract.Intents.Insert.POSTAL, buildAddressString());
        }

        startActivity(contactIntent);
    }
}
