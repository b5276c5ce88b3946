/*
 * Sends keyword searches to a remote service through Volley and hands parsed user results back
 * through callback interfaces. Each public search method first checks connectivity and, if
 * offline, shows a network-error toast and returns. Otherwise it shows the shared progress dialog,
 * builds a RequestEntity that names a remote method and carries an empty uid and session key, and
 * posts it uncached under TAG. A successful response goes to a per-search parse method. Errors
 * dismiss the dialog, log the message and pass to NetWorkErrorHelper. The user search parses its
 * JSON and reports to a listener that callers register through a setter.
 */
package com.example.teacherapp.search;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torritix.callteacherlib.entity.UserInfo;
import com.torritix.callteacherlib.exception.NetWorkErrorHelper;
import com.torritix.callteacherlib.request.BaseStringRequest;
import com.torritix.callteacherlib.request.RequestEntity;
import com.torritix.callteacherlib.tool.UtilTool;
import com.torritix.callteacherlib.util.NetworkUtil;
import com.torritix.teacherapp.R;
import com.example.teacherapp.tool.DebugLog;
import com.example.teacherapp.tool.ProgressDialogTool;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 搜索网络请求操作的工具类
 *
 */
public class SearchRequestTool {
    /**
     * Used for toasts, resource strings, the progress dialog and the error helper, so it must stay
     * valid while requests are in flight.
     */
    private Context context;
    /**
     * One dialog instance, created with a fixed label, shared by every search method here.
     */
    private ProgressDialogTool progressDialogTool;
    /**
     * Passed to sendRequest as the request tag, and used as the tag for logs and error matching.
     */
    private static final String TAG="searchRequestTool";
    private OnCoachSearchForResultListener onCoachSearchForResultListener;
    private OnTutorsSearchForResultListener onTutorsSearchForResultListener;
    private OnTrainClasssSearchForResultListener onTrainClasssSearchForResultListener;
    /**
     * Stays null until setOnUserSearchForResultListener is called; analyzeJSON checks for null
     * before every callback.
     */
    private OnUserSearchForResultListener  onUserSearchForResultListener;

    /**
     * Takes the context up front because the dialog is built immediately and every later request
     * needs it.
     */
    public SearchRequestTool(Context context){
        this.context = context;
        progressDialogTool = new ProgressDialogTool(context, "正在搜索...");
    }

    //搜索教练结果
    public void searchCoachRequest(String areaid,String keyword,int pageValue ){
        // Checking before the dialog is shown means an offline call returns without opening the
        // dialog or sending anything.
        if(!NetworkUtil.isNetworkConnected()){
            UtilTool.getInstance().showToast(context,context.getResources().getString(R.string.network_error));
            return;
        }else {
            progressDialogTool.showLoginDialog();
            // Uid and session key are empty strings, so this search is sent without the logged-in
            // user's identity.
            final RequestEntity obj = new RequestEntity();
            obj.setMethod("GameCoacher.fuzzyQueryCoachers");
            obj.setUid("");
            obj.setSession_key("");

            // The server receives keys areaid, str and page; page is put as an int, the other two
            // as strings.
            Map<String, Object> data = new HashMap<String, Object>();
            data.put("areaid", areaid);
            data.put("str", keyword);
            data.put("page",pageValue);

            obj.setParam(data);

            BaseStringRequest<RequestEntity> getinfoRequest = new BaseStringRequest<>(Request.Method.POST,obj);
            // With caching off, repeating the same areaid, keyword and page fetches a fresh result
            // each time.
            getinfoRequest.setShouldCache(false);
            getinfoRequest.sendRequest(TAG, new Response.Listener<String>() {
                @Override
                public void onResponse(String data) {
                  analyzeCoachJSON(data);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // The dialog is dismissed before the error is reported so the spinner does not
                    // stay over the error message.
                    progressDialogTool.dismissLoginDialog();
                    DebugLog.userLog(TAG,volleyError.getMessage());
                    NetWorkErrorHelper.matchNetworkError(volleyError, context,TAG);
                }
            });
        }
    }

    //解析教练的JSON数据
    private void analyzeCoachJSON(String response){
        // Null or empty bodies return before any parsing.
        if(response==null ||response.equals("")){
            return;
        }
    }

    //返回搜索结果给调用这个类
    public interface OnCoachSearchForResultListener{
    }

    public void setOnCoachSearchForResultListener(OnCoachSearchForResultListener listener){
    this.onCoachSearchForResultListener = listener;
    }

    //搜索领队结果
    public void searchTutorsRequest(String areaid,String keyword,int pageValue){
        if(!NetworkUtil.isNetworkConnected()){
            UtilTool.getInstance().showToast(context,context.getResources().getString(R.string.network_error));
            return;
        }else {
            progressDialogTool.showLoginDialog();
            final RequestEntity obj = new RequestEntity();
            // Same flow as the coach search; only the remote method name differs.
            obj.setMethod("GameCoacher.fuzzyQueryTutors");
            obj.setUid("");
            obj.setSession_key("");

            Map<String, Object> data = new HashMap<String, Object>();
            data.put("areaid", areaid);
            data.put("str", keyword);
            data.put("page",pageValue);

            obj.setParam(data);

            BaseStringRequest<RequestEntity> getinfoRequest = new BaseStringRequest<>(Request.Method.POST,obj);
            getinfoRequest.setShouldCache(false);
            getinfoRequest.sendRequest(TAG, new Response.Listener<String>() {
                @Override
                public void onResponse(String data) {
                  analyzeTutorsJSON(data);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    progressDialogTool.dismissLoginDialog();
                    DebugLog.userLog(TAG,volleyError.getMessage());
                    NetWorkErrorHelper.matchNetworkError(volleyError, context,TAG);
                }
            });
        }
    }

    //解析领队的JSON数据
    private void analyzeTutorsJSON(String response){
        if(response==null ||response.equals("")){
            return;
        }
    }
    //返回搜索结果给调用这个类
    public interface OnTutorsSearchForResultListener{
    }

    public void setOnTutorsSearchForResultListener(OnTutorsSearchForResultListener listener){
        this.onTutorsSearchForResultListener = listener;
    }

    //搜索培训班搜索结果
    public void searchSchoolsRequest(String areaid,String keyword,int pageValue){
        if(!NetworkUtil.isNetworkConnected()){
            UtilTool.getInstance().showToast(context,context.getResources().getString(R.string.network_error));
            return;
        }else {
            progressDialogTool.showLoginDialog();
            final RequestEntity obj = new RequestEntity();
            // Same flow as the coach search; only the remote method name differs.
            obj.setMethod("GameCoacher.fuzzyQuerySchools");
            obj.setUid("");
            obj.setSession_key("");

            Map<String, Object> data = new HashMap<String, Object>();
            data.put("areaid", areaid);
            data.put("str", keyword);
            data.put("page",pageValue);

            obj.setParam(data);

            BaseStringRequest<RequestEntity> getinfoRequest = new BaseStringRequest<>(Request.Method.POST,obj);
            getinfoRequest.setShouldCache(false);
            getinfoRequest.sendRequest(TAG, new Response.Listener<String>() {
                @Override
                public void onResponse(String data) {
                   analyzeSchoolsJSON(data);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    progressDialogTool.dismissLoginDialog();
                    DebugLog.userLog(TAG,volleyError.getMessage());
                    NetWorkErrorHelper.matchNetworkError(volleyError, context,TAG);
                }
            });
        }
    }

    //解析培训班的JSON数据
    private void analyzeSchoolsJSON(String response){
        if(response==null ||response.equals("")){
            return;
        }

    }
    //返回搜索结果给调用这个类
    public interface OnTrainClasssSearchForResultListener{
    }

    public void setOnTrainClasssSearchForResultListener(OnTrainClasssSearchForResultListener listener){
        this.onTrainClasssSearchForResultListener = listener;
    }

    //搜索球友的搜索结果
    public void searchUserResult(String searchContent){
        if(!NetworkUtil.isNetworkConnected()){
            // This overload passes Toast.LENGTH_SHORT explicitly, unlike the other search methods.
            UtilTool.getInstance().showToast(context,context.getResources().getString(R.string.network_error),Toast.LENGTH_SHORT);
            return;
        }else {
            progressDialogTool.showLoginDialog();
            final RequestEntity obj = new RequestEntity();
            obj.setMethod("GameMember.searchUser");
            obj.setUid("");
            obj.setSession_key("");


            // The raw search string is the whole param, not a map with areaid, str and page.
            obj.setParam(searchContent);

            BaseStringRequest<RequestEntity> getinfoRequest = new BaseStringRequest<>(Request.Method.POST,obj);
            getinfoRequest.setShouldCache(false);
            getinfoRequest.sendRequest(TAG, new Response.Listener<String>() {
                @Override
                public void onResponse(String data) {
                    analyzeJSON(data);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    progressDialogTool.dismissLoginDialog();
                    DebugLog.userLog(TAG,volleyError.getMessage());
                    NetWorkErrorHelper.matchNetworkError(volleyError, context,TAG);
                }
            });
        }
    }

    /**
     * Reads ret from the top-level object and reports a UserInfo list on 0 or null on 1 to the
     * registered listener.
     */
    private void analyzeJSON(String data){
        if(data==null || data.equals("")){
            return;
        }
        try {
            JsonParser parser = new JsonParser();
            // The cast throws ClassCastException if the top level is not a JSON object; the catch
            // below logs it.
            JsonObject element = (JsonObject) parser.parse(data);
            // A missing ret field makes get return null, and the NullPointerException is caught
            // below.
            int ret = element.get("ret").getAsInt();
            // Any ret other than 0 or 1 matches no case, so no callback is made.
            switch (ret){
                case 0:
                    // For example, {"ret":0,"users":[{...},{...}]} yields a list of two UserInfo
                    // objects; a missing users field throws and is caught.
                    JsonArray usersArray = element.get("users").getAsJsonArray();
                    Gson g=new Gson();
                    List<UserInfo> list = new ArrayList<>();
                    // Both branches dismiss and call back; an empty array still delivers an empty
                    // list, not null.
                    if(usersArray!=null&&usersArray.size()>0) {
                        for(int i = 0; i < usersArray.size(); i++) {
                            UserInfo user = g.fromJson(usersArray.get(i), UserInfo.class);
                            list.add(user);
                        }
                        progressDialogTool.dismissLoginDialog();
                        if(onUserSearchForResultListener!=null){
                            onUserSearchForResultListener.onUserSearChResult(list);
                        }
                    }else{
                        progressDialogTool.dismissLoginDialog();
                        if(onUserSearchForResultListener!=null){
                            onUserSearchForResultListener.onUserSearChResult(list);
                        }
                    }
                    break;
                // Here the listener receives null, which lets callers tell a ret of 1 apart from
                // an empty result.
                case 1:
                    progressDialogTool.dismissLoginDialog();
                    if(onUserSearchForResultListener!=null){
                        onUserSearchForResultListener.onUserSearChResult(null);
                    }
                    break;
            }
        } catch (Exception e) {
            // Parse or mapping failures are printed and logged, and no callback is made.
            e.printStackTrace();
            DebugLog.userLog(TAG,e.getMessage());
        }
    }

    //返回搜索结果给调用这个类
    public interface OnUserSearchForResultListener{
        /**
         * Receives a possibly empty list on ret 0, or null on ret 1.
         */
        void onUserSearChResult(List<UserInfo> userResultList);
    }

    /**
     * Replaces any earlier listener; passing null stops callbacks.
     */
    public void setOnUserSearchForResultListener(OnUserSearchForResultListener listener){
        this.onUserSearchForResultListener = listener;
    }
}
