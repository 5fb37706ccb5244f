package courier.tracking.all.floatingsearchview.suggestions.model;

/**
 * A suggestion that FloatingSearchView can list under its query field.
 */
public interface SearchSuggestion {
}
