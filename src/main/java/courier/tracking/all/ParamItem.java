package courier.tracking.all;

/**
 * Read-only holder with no setters. selectData is untyped, so callers must check its runtime type
 * before casting.
 */
public class ParamItem {
    @com.google.a.a.c_2(a = "param_name")
    private String paramName;

    @com.google.a.a.c_2(a = "name")
    private String name;

    @com.google.a.a.c_2(a = "selectdata")
    private Object selectData;

    public Object getSelectData() {
        return selectData;
    }

    public String getParamName() {
        return paramName;
    }

    public String getName() {
        return name;
    }
}
