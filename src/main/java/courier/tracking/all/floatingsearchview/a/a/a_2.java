package courier.tracking.all.floatingsearchview.a.a;

/**
 * A suggestion that FloatingSearchView can list under its query field.
 */
public interface a_2 {
}
