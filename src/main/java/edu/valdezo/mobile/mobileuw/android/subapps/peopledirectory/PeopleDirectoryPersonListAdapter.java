/*
 * Turns a list of people into rows of listview_peopledirectory_personlist. Each row shows the
 * preferred name with an "Also Known As" line for the official name, or the official name alone
 * when there is no preferred name. Rows the list view passes back are reused and only their text
 * is reset.
 */
package edu.valdezo.mobile.mobileuw.android.subapps.peopledirectory;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.google.common.base.Strings;

import edu.valdezo.mobile.mobileuw.android.R;
import edu.valdezo.mobile.mobileuw.android.data.PeopleDirectoryPerson;

import java.util.ArrayList;
import java.util.List;

public class PeopleDirectoryPersonListAdapter extends ArrayAdapter<PeopleDirectoryPerson> {
    /**
     * A copy of the list given at construction; getView reads people from it, and the list
     * fragment saves this same list when its state is saved.
     */
    protected ArrayList<PeopleDirectoryPerson> data;
    private Context context;

    private final int layoutResourceId;

    public PeopleDirectoryPersonListAdapter(Context context, List<PeopleDirectoryPerson> people){
        super(context, R.layout.listview_peopledirectory_personlist, people);
        layoutResourceId = R.layout.listview_peopledirectory_personlist;
        this.context = context;
        // Because getView reads this copy, clearing or refilling the caller's list later does not
        // change which person a position returns here.
        this.data = new ArrayList<PeopleDirectoryPerson>(people);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        TextView officialNameView, preferredNameView;

        if (row == null) {
            // Casts the context, so the adapter must be built with an Activity; both callers pass
            // one.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
        }

        PeopleDirectoryPerson person = data.get(position);

        preferredNameView = (TextView)row.findViewById(R.id.peopleDirectoryNameField);
        officialNameView = (TextView)row.findViewById(R.id.peopleDirectoryOfficialName);

        // Same display rule as the detail screen, but with a fixed English label instead of a
        // string resource.
        if(Strings.isNullOrEmpty(person.getPreferredName())){
            preferredNameView.setText(person.getOfficialName());
            officialNameView.setVisibility(View.GONE);
        }else{
            preferredNameView.setText(person.getPreferredName());
            officialNameView.setText("Also Known As: " + person.getOfficialName());
            officialNameView.setVisibility(View.VISIBLE);
        }

        return row;
    }
}
