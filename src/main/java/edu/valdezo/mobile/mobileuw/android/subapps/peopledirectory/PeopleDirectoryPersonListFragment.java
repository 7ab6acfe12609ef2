/*
 * Lists search results and opens one person's details on tap. The activity sets the adapter when
 * it first creates this fragment; after recreation the list saved under "data" is wrapped in a new
 * adapter. A tap adds a detail fragment on top in the same container, with a back-stack entry so
 * Back returns to the list.
 */
package edu.valdezo.mobile.mobileuw.android.subapps.peopledirectory;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.squareup.phrase.Phrase;

import edu.valdezo.mobile.mobileuw.android.R;
import edu.valdezo.mobile.mobileuw.android.data.PeopleDirectoryPerson;
import edu.valdezo.mobile.mobileuw.android.ui.BaseListFragment;

import java.util.ArrayList;

public class PeopleDirectoryPersonListFragment extends BaseListFragment {

    public PeopleDirectoryPersonListFragment() {
        // Passes this screen's analytics string resource to BaseListFragment.
        super(R.string.analyticPeopleDirectoryPersonList);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            ArrayList<PeopleDirectoryPerson> people = (ArrayList<PeopleDirectoryPerson>) savedInstanceState.getSerializable("data");
            // Rebuilds the adapter from the people saved by onSaveInstanceState, since the
            // framework recreates the fragment without the activity's adapter.
            this.setListAdapter(new PeopleDirectoryPersonListAdapter(this.getActivity(), people));
        }
        return inflater.inflate(R.layout.fragment_peopledirectory_personlist, container, false);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        Log.i("PersonList", Phrase.from("onListItemClick() with position = {pos}")
                .put("pos", position)
                .format().toString());

        // The person comes from the adapter at the tapped position.
        PeopleDirectoryPerson person = (PeopleDirectoryPerson)getListAdapter().getItem(position);
        PeopleDirectoryPersonDetailFragment detailFragment = new
                PeopleDirectoryPersonDetailFragment(person);

        // Uses add rather than replace, so the list stays underneath; the back-stack entry also
        // lets the activity's pop remove the detail.
        getActivity().getSupportFragmentManager().beginTransaction()
                .add(R.id.peopleDirctoryContainer, detailFragment)
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        // Assumes the adapter is a PeopleDirectoryPersonListAdapter and saves its copied list,
        // which onCreateView reads back under the same "data" key.
        savedInstanceState.putSerializable("data", ((PeopleDirectoryPersonListAdapter)getListAdapter()).data);
    }
}
