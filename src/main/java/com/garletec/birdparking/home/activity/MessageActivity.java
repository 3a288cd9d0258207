/*
 * Shows a list of notices fetched from the server. initView finds the views, and initData must run
 * after it because it reads those views to set up the header and then starts the request. On a
 * successful reply, the list inside the response is handed to a new MessageAdapter, which is
 * attached to the ListView. The back button closes the screen.
 */
package com.garletec.birdparking.home.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.garletec.birdparking.FlashActivity;
import com.garletec.birdparking.R;
import com.garletec.birdparking.callback.DialogCallback;
import com.garletec.birdparking.common.BaseActivity;
import com.garletec.birdparking.common.entity.MessageData;
import com.garletec.birdparking.home.adapter.MessageAdapter;
import com.garletec.birdparking.users.LzyResponse;

import java.util.List;

public class MessageActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back,iv_right;
    private LinearLayout os_title;
    private TextView tv_title;
    private ListView list_message;
    private MessageAdapter adapter;

    @Override
    public void initView() {
        iv_back=findViewById(R.id.iv_back);
        iv_right=findViewById(R.id.iv_right);
        os_title=findViewById(R.id.os_title);
        tv_title=findViewById(R.id.tv_title);
        list_message=findViewById(R.id.list_message);
    }
    @Override
    public void initData() {
        FlashActivity.setHight(os_title);
        iv_right.setVisibility(View.GONE);
        tv_title.setText("公告");

        // The request starts only after the header is set up, so the title is in place while the
        // notices load.
        getMessage();
    }

    @Override
    public void initListener() {
        iv_back.setOnClickListener(this);
    }

    private void getMessage(){
        // The POST sends no parameters. The reply is parsed as an LzyResponse wrapping a list of
        // MessageData, and the callback is built with this activity as its context.
        OkGo.<LzyResponse<List<MessageData>>>post("https://app-host.example/app/notice/index")
                .execute(new DialogCallback<LzyResponse<List<MessageData>>>(this) {

                    @Override
                    public void onSuccess(Response<LzyResponse<List<MessageData>>> response) {

                        LzyResponse<List<MessageData>> lzyResponse = response.body();
                        // Each successful reply builds a fresh adapter over lzyResponse.data and
                        // replaces the field. Only onSuccess is overridden here, so the ListView
                        // gets no adapter until a reply succeeds.
                        adapter = new MessageAdapter(lzyResponse.data,MessageActivity.this);
                        list_message.setAdapter(adapter);

                    }


                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Tapping the back icon is the only click handled, and it finishes this activity.
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    public int intiLayout() {
        return R.layout.activity_message;
    }
}
