/*
 * Presents a city and its posts as one post aggregation whose subject is the city, renaming the
 * passed-in city object in place by formatting a string resource around its name.
 */
package com.priberio.aroundme;

import com.priberio.R;
import com.priberio.base.BaseEntity2;
import com.priberio.global.GlobalContext;
import com.priberio.scheme.PriberioCity;
import com.priberio.scheme.PriberioPost;
import com.priberio.scheme.PriberioPostAggregation;

import java.util.List;

public final class AroundMePostAggregation extends PriberioPostAggregation {

    private final PriberioCity city;
    private final List<PriberioPost> posts;

    public AroundMePostAggregation(final PriberioCity city, final List<PriberioPost> posts) {
        this.city = city;
        this.posts = posts;

        String prefix = GlobalContext.getInstance().getString(R.string.around_me_post_aggregation_prefix, "");
        String newCityName = GlobalContext.getInstance().getString(R.string.around_me_post_aggregation_prefix, this.city.getName());
        // The resource formatted with an empty argument serves as the prefix test, so a city that
        // already carries the prefix, such as one reused for a second aggregation, is not prefixed
        // twice.
        if (!this.city.getName().startsWith(prefix)) {
            this.city.setName(newCityName);
        }
    }

    @Override
    public final BaseEntity2 getSubjectEntity() {
        return city;
    }

    @Override
    public final List<PriberioPost> getListOfPosts() {
        return posts;
    }
}
