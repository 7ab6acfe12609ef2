/*
 * Renders campus news articles in a list, one row per article with its title and, when known, its
 * formatted publish date. CampusNewsArticlesFragment builds it over its own articles list, so the
 * adapter and the fragment read the same list object, and clearing or refilling that list changes
 * what the rows show.
 */
package edu.valdezo.mobile.mobileuw.android.subapps.campusnews;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import edu.valdezo.mobile.mobileuw.android.R;
import edu.valdezo.mobile.mobileuw.android.data.CampusNewsArticle;
import edu.valdezo.mobile.mobileuw.android.util.FormatUtils;

import java.util.Date;
import java.util.List;

/**
 * A concrete ArrayAdapter implementation which takes the campus news article data and renders
 * each article's title and publish date.
 */
public class CampusNewsArticlesListAdapter extends ArrayAdapter<CampusNewsArticle> {

        Context context;
        int layoutResourceId;
        /**
         * The same list handed to the superclass, so the counts and items ArrayAdapter reports
         * match what getView reads.
         */
        List<CampusNewsArticle> data = null;

        public CampusNewsArticlesListAdapter(Context context, int layoutResourceId,
                                             List<CampusNewsArticle> data) {
            super(context, layoutResourceId, data);

            this.context = context;
            this.layoutResourceId = layoutResourceId;
            this.data = data;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused as is and only a null convertView is inflated; the cast
            // requires an Activity context.
            if (convertView == null) {
                LayoutInflater inflater = ((Activity) context).getLayoutInflater();
                // Passing parent with false takes layout params from the list but leaves attaching
                // the row to the ListView.
                convertView = inflater.inflate(layoutResourceId, parent, false);
            }

            TextView articleTitleView = (TextView) convertView.findViewById(
                    R.id.campusNewsArticleTitle);
            articleTitleView.setText(data.get(position).getTitle());

            TextView articleDateView = (TextView) convertView
                    .findViewById(R.id.campusNewsArticleDate);

            Date publishDate = data.get(position).getPublishDate();
            // Visibility is set on both branches because rows are recycled: a row hidden for an
            // article with no date would otherwise stay hidden when reused for one that has a
            // date.
            if (publishDate != null) {
                articleDateView.setText(
                        FormatUtils.formatDateTime(publishDate));
                articleDateView.setVisibility(View.VISIBLE);
            } else {
                articleDateView.setVisibility(View.GONE);
            }

            return convertView;
        }
}
