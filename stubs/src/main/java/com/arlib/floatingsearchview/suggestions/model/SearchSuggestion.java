// Stand-in for FloatingSearchView (com.github.arimorty:floatingsearchview, which needs the old
// com.android.support libraries): a suggestion row.
package com.arlib.floatingsearchview.suggestions.model;

import android.os.Parcelable;

public interface SearchSuggestion extends Parcelable {
    String getBody();
}
