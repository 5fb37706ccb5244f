/*
 * Gson-mapped item holding the JSON keys param_name, name and selectdata, with read-only getters.
 * selectData is an Object so that any JSON shape for that key can be deserialized into it.
 */
package courier.tracking.all;

import com.google.gson.annotations.SerializedName;

public class ParamItem {
    @SerializedName("param_name")
    private String paramName;

    @SerializedName("name")
    private String name;

    @SerializedName("selectdata")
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
