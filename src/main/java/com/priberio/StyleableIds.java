/*
 * Pairs each widget name with an int array of attribute values and with int constants that give
 * positions in that array. For every prefix, the Prefix_attr constants cover each position of the
 * same-named array exactly once. For example, BtnWithIconAndText_textSize = 5 selects
 * BtnWithIconAndText[5], the last of its six entries. Each array lists its values in ascending
 * numeric order, and the index constants follow that order rather than the alphabetical order of
 * their names. Nothing here reads the values; they are plain public constants.
 */
package com.priberio;

public final class StyleableIds {
    /**
     * bckgColor at 0 selects the first value, 2130771972, and pressedOverlayColor at 1 selects
     * 2130771973, even though the names sort the other way round.
     */
    public final static int BtnWithIconAndText_bckgColor = 0;
    public final static int BtnWithIconAndText_iconDrawable = 2;
    public final static int BtnWithIconAndText_isTextUpperCase = 4;
    public final static int BtnWithIconAndText_pressedOverlayColor = 1;
    public final static int BtnWithIconAndText_text = 3;
    public final static int BtnWithIconAndText_textSize = 5;
    /**
     * CameraPreference has a single entry, so its only attribute index is 0.
     */
    public final static int CameraPreference_title = 0;
    /**
     * The two android_ attributes take positions 0 and 1 because their array values, 16842948 and
     * 16842964, are the smallest in CirclePageIndicator; orientation gets 0 and background gets 1.
     */
    public final static int CirclePageIndicator_android_background = 1;
    public final static int CirclePageIndicator_android_orientation = 0;
    public final static int CirclePageIndicator_centered = 2;
    public final static int CirclePageIndicator_fillColor = 4;
    public final static int CirclePageIndicator_pageColor = 5;
    public final static int CirclePageIndicator_radius = 6;
    public final static int CirclePageIndicator_snap = 7;
    public final static int CirclePageIndicator_strokeColor = 8;
    /**
     * strokeWidth sits at 3, between centered and fillColor, because its array value 2130771970
     * sorts there and not because of its name.
     */
    public final static int CirclePageIndicator_strokeWidth = 3;
    /**
     * Each of these single-attribute groups indexes a one-entry array, so 0 is its only valid
     * position.
     */
    public final static int FiltersChoserWidget_isForFrameFilters = 0;
    public final static int FlashSwitcherButton_state = 0;
    /**
     * IconIndicator_icons and IconListPreference_icons are both 0, and both arrays begin with the
     * same value, 2130771986.
     */
    public final static int IconIndicator_icons = 0;
    public final static int IconIndicator_modes = 1;
    /**
     * IconListPreference runs icons, singleIcon, largeIcons and images as 0 to 3, which matches
     * its ascending array.
     */
    public final static int IconListPreference_icons = 0;
    public final static int IconListPreference_images = 3;
    public final static int IconListPreference_largeIcons = 2;
    public final static int IconListPreference_singleIcon = 1;
    /**
     * style comes first at 0, and fadeEnabled, outlineEnabled and outlineColor follow at 1, 2 and
     * 3.
     */
    public final static int JazzyViewPager_fadeEnabled = 1;
    public final static int JazzyViewPager_outlineColor = 3;
    public final static int JazzyViewPager_outlineEnabled = 2;
    public final static int JazzyViewPager_style = 0;
    /**
     * key at 0 through entries at 3 index the four-entry ListPreference array, with entryValues
     * placed before entries.
     */
    public final static int ListPreference_defaultValue = 1;
    public final static int ListPreference_entries = 3;
    public final static int ListPreference_entryValues = 2;
    public final static int ListPreference_key = 0;
    /**
     * previewWidth at 0 comes before previewHeight at 1 in the two-entry MeasuredImageView array.
     */
    public final static int MeasuredImageView_previewHeight = 1;
    public final static int MeasuredImageView_previewWidth = 0;
    public final static int MediaActionBar_separateFromMediaAtom = 0;
    public final static int MediaQuickAction_selectedIconResId = 0;
    public final static int MediaQuickAction_unselectedIconResId = 1;
    public final static int MediapageSlidableWidget_isAttachedToTop = 0;
    /**
     * border is 0, borderColorResId is 1 and borderColor is 2 in the three-entry
     * MediapageUserpicContainer array.
     */
    public final static int MediapageUserpicContainer_border = 0;
    public final static int MediapageUserpicContainer_borderColor = 2;
    public final static int MediapageUserpicContainer_borderColorResId = 1;
    public final static int PriberioTextView_textWeight = 0;
    /**
     * PullToRefresh has five entries: mode is last at 4, and childScreenType sits at 3 after
     * headerTextColor.
     */
    public final static int PullToRefresh_adapterViewBackground = 0;
    public final static int PullToRefresh_childScreenType = 3;
    public final static int PullToRefresh_headerBackground = 1;
    public final static int PullToRefresh_headerTextColor = 2;
    public final static int PullToRefresh_mode = 4;
    /**
     * These positions run from panelHeight at 0 to gridView at 7 and cover all eight
     * SlidingUpPanelLayout entries.
     */
    public final static int SlidingUpPanelLayout_dragView = 5;
    public final static int SlidingUpPanelLayout_fadeColor = 3;
    public final static int SlidingUpPanelLayout_flingVelocity = 4;
    public final static int SlidingUpPanelLayout_gridView = 7;
    public final static int SlidingUpPanelLayout_overlay = 6;
    public final static int SlidingUpPanelLayout_panelHeight = 0;
    public final static int SlidingUpPanelLayout_paralaxOffset = 2;
    public final static int SlidingUpPanelLayout_shadowHeight = 1;
    public final static int SmartListView_isPartOfSwitchableFeed = 0;
    /**
     * SwipeListView spans twelve positions, from swipeOpenOnLongPress at 0 to
     * swipeDrawableUnchecked at 11, and each left/right pair is adjacent: offsets at 2 and 3,
     * actions at 8 and 9.
     */
    public final static int SwipeListView_swipeActionLeft = 8;
    public final static int SwipeListView_swipeActionRight = 9;
    public final static int SwipeListView_swipeAnimationTime = 1;
    public final static int SwipeListView_swipeBackView = 6;
    public final static int SwipeListView_swipeCloseAllItemsWhenMoveList = 4;
    public final static int SwipeListView_swipeDrawableChecked = 10;
    public final static int SwipeListView_swipeDrawableUnchecked = 11;
    public final static int SwipeListView_swipeFrontView = 5;
    public final static int SwipeListView_swipeMode = 7;
    public final static int SwipeListView_swipeOffsetLeft = 2;
    public final static int SwipeListView_swipeOffsetRight = 3;
    public final static int SwipeListView_swipeOpenOnLongPress = 0;
    /**
     * The tab style sits at 4 and the title style at 3, so these six indices are not in name
     * order.
     */
    public final static int ViewPagerIndicator_vpiCirclePageIndicatorStyle = 0;
    public final static int ViewPagerIndicator_vpiIconPageIndicatorStyle = 1;
    public final static int ViewPagerIndicator_vpiLinePageIndicatorStyle = 2;
    public final static int ViewPagerIndicator_vpiTabPageIndicatorStyle = 4;
    public final static int ViewPagerIndicator_vpiTitlePageIndicatorStyle = 3;
    public final static int ViewPagerIndicator_vpiUnderlinePageIndicatorStyle = 5;
    public final static int ZoomableImageView_zoomIn = 0;
    /**
     * The com_facebook_ groups follow the same scheme; the friend picker's multi_select is its
     * lone entry at 0.
     */
    public final static int com_facebook_friend_picker_fragment_multi_select = 0;
    public final static int com_facebook_login_view_confirm_logout = 0;
    public final static int com_facebook_login_view_fetch_user_info = 1;
    public final static int com_facebook_login_view_login_text = 2;
    public final static int com_facebook_login_view_logout_text = 3;
    /**
     * done_button_background is last at 6 of the seven picker-fragment entries, after
     * title_bar_background at 5.
     */
    public final static int com_facebook_picker_fragment_done_button_background = 6;
    public final static int com_facebook_picker_fragment_done_button_text = 4;
    public final static int com_facebook_picker_fragment_extra_fields = 1;
    public final static int com_facebook_picker_fragment_show_pictures = 0;
    public final static int com_facebook_picker_fragment_show_title_bar = 2;
    public final static int com_facebook_picker_fragment_title_bar_background = 5;
    public final static int com_facebook_picker_fragment_title_text = 3;
    /**
     * The place picker runs radius_in_meters at 0, results_limit at 1, search_text at 2 and
     * show_search_box at 3.
     */
    public final static int com_facebook_place_picker_fragment_radius_in_meters = 0;
    public final static int com_facebook_place_picker_fragment_results_limit = 1;
    public final static int com_facebook_place_picker_fragment_search_text = 2;
    public final static int com_facebook_place_picker_fragment_show_search_box = 3;
    /**
     * is_cropped at 1 follows preset_size at 0 in the two-entry profile picture array.
     */
    public final static int com_facebook_profile_picture_view_is_cropped = 1;
    public final static int com_facebook_profile_picture_view_preset_size = 0;

    /**
     * final fixes only the array reference; the elements can still be written and are shared by
     * every reader of the field.
     */
    public final static int[] BtnWithIconAndText = new int[] { 2130771972, 2130771973, 2130771974, 2130771975,
        2130771976, 2130771977, };
    public final static int[] CameraPreference = new int[] { 2130771978, };
    /**
     * Nine values, one for each CirclePageIndicator_ constant from 0 to 8.
     */
    public final static int[] CirclePageIndicator = new int[] { 16842948, 16842964, 2130771968, 2130771970,
        2130771979, 2130771980, 2130771981, 2130771982, 2130771983, };
    public final static int[] FiltersChoserWidget = new int[] { 2130771984, };
    public final static int[] FlashSwitcherButton = new int[] { 2130771985, };
    public final static int[] IconIndicator = new int[] { 2130771986, 2130771987, };
    /**
     * Starts with the same value as IconIndicator, then continues with 2130771988 through
     * 2130771990.
     */
    public final static int[] IconListPreference = new int[] { 2130771986, 2130771988, 2130771989, 2130771990, };
    public final static int[] JazzyViewPager = new int[] { 2130771991, 2130771992, 2130771993, 2130771994, };
    public final static int[] ListPreference = new int[] { 2130771995, 2130771996, 2130771997, 2130771998, };
    public final static int[] MeasuredImageView = new int[] { 2130771999, 2130772000, };
    public final static int[] MediaActionBar = new int[] { 2130772001, };
    public final static int[] MediaQuickAction = new int[] { 2130772002, 2130772003, };
    public final static int[] MediapageSlidableWidget = new int[] { 2130772004, };
    public final static int[] MediapageUserpicContainer = new int[] { 2130772005, 2130772006, 2130772007, };
    public final static int[] PriberioTextView = new int[] { 2130772008, };
    public final static int[] PullToRefresh = new int[] { 2130772009, 2130772010, 2130772011, 2130772012,
        2130772013, };
    public final static int[] SlidingUpPanelLayout = new int[] { 2130772014, 2130772015, 2130772016, 2130772017,
        2130772018, 2130772019, 2130772020, 2130772021, };
    public final static int[] SmartListView = new int[] { 2130772022, };
    /**
     * Twelve values make this the longest array here, indexed by the SwipeListView_ constants 0 to
     * 11.
     */
    public final static int[] SwipeListView = new int[] { 2130772023, 2130772024, 2130772025, 2130772026,
        2130772027, 2130772028, 2130772029, 2130772030, 2130772031, 2130772032, 2130772033, 2130772034, };
    public final static int[] ViewPagerIndicator = new int[] { 2130772035, 2130772036, 2130772037, 2130772038,
        2130772039, 2130772040, };
    public final static int[] ZoomableImageView = new int[] { 2130772041, };
    public final static int[] com_facebook_friend_picker_fragment = new int[] { 2130772042, };
    public final static int[] com_facebook_login_view = new int[] { 2130772043, 2130772044, 2130772045,
        2130772046, };
    /**
     * Seven values, indexed by the com_facebook_picker_fragment_ constants 0 to 6.
     */
    public final static int[] com_facebook_picker_fragment = new int[] { 2130772047, 2130772048, 2130772049,
        2130772050, 2130772051, 2130772052, 2130772053, };
    public final static int[] com_facebook_place_picker_fragment = new int[] { 2130772054, 2130772055, 2130772056,
        2130772057, };
    public final static int[] com_facebook_profile_picture_view = new int[] { 2130772058, 2130772059, };
}
