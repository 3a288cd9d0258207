/*
 * Fetches the id-and-name list of parking lots from the server into a list owned by this instance.
 * getParkName only starts the request. getList returns that same list object, which stays empty
 * until onSuccess fills it, so read it only after the response has arrived. Each successful
 * response replaces the earlier contents rather than adding to them.
 */
package com.garletec.birdparking.park.util;

import android.app.Activity;
import android.app.ProgressDialog;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.garletec.birdparking.callback.DialogCallback;
import com.garletec.birdparking.park.entity.ParkNameList;
import com.garletec.birdparking.users.LzyResponse;

import java.util.ArrayList;
import java.util.List;

public class GetParkName {
    private ProgressDialog dialog;
    private List<ParkNameList> lists = new ArrayList<>();
    private Activity activity;

    public GetParkName(Activity activity) {
        this.activity = activity;
        dialog = new ProgressDialog(activity);
    }

    public void getParkName() {
        OkGo.<LzyResponse<List<ParkNameList>>>post("https://server.example/app/parking/parkings").execute(new DialogCallback<LzyResponse<List<ParkNameList>>>(activity) {

            @Override
            public void onSuccess(Response<LzyResponse<List<ParkNameList>>> response) {
                LzyResponse<List<ParkNameList>> body = response.body();
                lists.clear();
                lists.addAll(body.data);
            }

        });

    }

    public List<ParkNameList> getList(){
        return lists;
    }
}
