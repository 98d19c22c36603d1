/*
 * Shows a lock's unlock records in a paged, pull-to-refresh list. The right toolbar button reads
 * the logs stored in the lock over Bluetooth and uploads them to the server in batches of ten.
 * List pages come from the presenter, which gets the serial number from the starting intent and
 * answers through refresh, loadMore and failrefresh. The upload is a chain of callbacks: connect,
 * read the log count, then a pool thread requests each batch and polls two volatile flags that the
 * read and upload callbacks set, with a five-second limit per batch. Changes to views from other
 * threads go through mHandler.
 */
package com.welvavik.samrtlockb.activitiy;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.welvavik.samrtlockb.R;
import com.welvavik.samrtlockb.adapter.SmartlockRecodeAdapter;
import com.welvavik.samrtlockb.api.response.UploadLogsResponse;
import com.welvavik.samrtlockb.base.BaseActivity;
import com.welvavik.samrtlockb.base.m.SmartLockDetailModle;
import com.welvavik.samrtlockb.base.p.SmartLockDetailPresenter;
import com.welvavik.samrtlockb.base.v.SmartLockDetailContract;
import com.welvavik.samrtlockb.bean.SmartLock;
import com.welvavik.samrtlockb.bean.SmartlockRecordResult;
import com.welvavik.samrtlockb.bean.UnlockRecord;
import com.welvavik.samrtlockb.utils.StatusBarUtil;
import com.drarito.IdReader.ble.LockManager;
import com.drarito.IdReader.ble.entity.UnLockLogEntity;
import com.drarito.IdReader.ble.listener.ConnectListener;
import com.drarito.IdReader.ble.listener.GetUnLockLogListener;
import com.drarito.IdReader.ble.utils.ThreadPoolManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import butterknife.BindView;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UnlockLogActivity extends BaseActivity<SmartLockDetailPresenter, SmartLockDetailModle> implements View.OnClickListener, SmartLockDetailContract.View {


    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.title_back)
    ImageView title_back;
    @BindView(R.id.title_name)
    TextView title_name;
    @BindView(R.id.iv_right)
    ImageView iv_right;
    @BindView(R.id.mRecyclerView)
    LRecyclerView mRecyclerView;
    @BindView(R.id.upload_log_prograss_bar)
    ProgressBar uploadLogProgressBar;
    /**
     * Stays empty unless initdata finds a "serialNo" extra.
     */
    private String serialNo = "";
    /**
     * Both time bounds stay empty in this class and are passed unchanged to every search.
     */
    private String startUnlockTime = "";
    private String endUnlockTime = "";
    private SmartlockRecodeAdapter adapter;
    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;
    /**
     * Total row count from the latest refresh or loadMore result; zero until the first result
     * arrives, so load-more compares the shown rows against it.
     */
    private int TOTAL_COUNTER;

    /**
     * Set only when the intent carries "serialNo"; uploadLogs reads its MAC address, so the upload
     * button needs both extras to be present.
     */
    private SmartLock mSmartlock;
    /**
     * Batch size for reading and uploading; for example, 23 logs are read as ranges starting at 0,
     * 10 and 20, and the last range holds 3 logs.
     */
    private final int UPLOAD_PART_SIZE = 10;
    /**
     * Both flags are written by lock and network callbacks and read by the pool thread's loop,
     * hence volatile; isReadLogOk releases the wait for the current batch, and isUploadRunning
     * ends the whole loop.
     */
    volatile boolean isUploadRunning = true,isReadLogOk=false;
    /**
     * Start index of the next batch to read and the value shown on the progress bar; it grows by
     * the number of records a read actually returns.
     */
    volatile int uploadCount = 0;

    @Override
    public int getLayoutId() {
        return R.layout.activity_unlock_log;
    }

    @Override
    public void initView() {

        StatusBarUtil.initStatusBar(this, toolbar, false);
        setSupportActionBar(toolbar);
        title_back.setVisibility(View.VISIBLE);
        title_back.setImageResource(R.mipmap.icon_fanhui);

        iv_right.setVisibility(View.VISIBLE);
        iv_right.setImageResource(R.mipmap.icon_transparent);
        title_name.setText("开锁记录");

        adapter = new SmartlockRecodeAdapter(this);
        // The wrapping adapter supplies the refresh header and load-more footer, and the view is
        // given the wrapper rather than the record adapter.
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);
        mRecyclerView.setLoadingMoreProgressStyle(11);
        mRecyclerView.setLoadMoreEnabled(true);
        // The three hints are the footer texts for loading, everything loaded, and network error
        // with tap to retry.
        mRecyclerView.setFooterViewHint("拼命加载中", "已经全部为你呈现了", "网络不给力啊，点击再试一次吧");

    }

    @Override
    public void initListener() {
        title_back.setOnClickListener(this);
        iv_right.setOnClickListener(this);
        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh requests with a first argument of 1 and load-more with 0; the presenter
                // answers through refresh or loadMore.
                mPresenter.unlockrecord_search(1, "", startUnlockTime, endUnlockTime);

            }
        });
        mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // More is requested only while fewer rows are shown than the server's total;
                // otherwise the footer switches to its all-loaded state.
                if (adapter.getDataList().size() < TOTAL_COUNTER) {
                    mPresenter.unlockrecord_search(0, "", startUnlockTime, endUnlockTime);
                } else {
                    mRecyclerView.setNoMore(true);
                }

            }
        });
    }

    @Override
    public void initdata() {

        Intent intent = getIntent();
        if (intent != null) {
            if (intent.getExtras() != null) {
                Bundle bundle = intent.getExtras();
                if (bundle != null && bundle.containsKey("serialNo")) {
                    serialNo = bundle.getString("serialNo");
                    // The presenter must have the serial number before the forced refresh below
                    // issues its first search.
                    mPresenter.setSerialNo(serialNo);
                    mSmartlock = (SmartLock) bundle.getSerializable("smartlock");
                }
            }
        }
        // Runs the refresh path once at startup so the first page loads without a pull gesture.
        mRecyclerView.forceToRefresh();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.iv_right:
                showMsg("wait...");
                // The button stays disabled until resetUploadButton runs, so a second upload
                // cannot start while one is in progress.
                iv_right.setEnabled(false);
                uploadLogs();

                break;
        }
    }

    private void uploadLogs() {
        //开始连接锁,并且上传锁内的管理员的开锁记录
        showConnectDialog(mSmartlock.getMac(), new ConnectListener() {
            @Override
            public void success(int code, LockManager lockOperator) {
                //读到日志总数count时
                lockOperator.getUnlockLog(1, new GetUnLockLogListener() {
                    @Override
                    public void success(int code, int count) {
                        // The progress bar is a view, so setup runs on the main thread; the batch
                        // loop then runs on a pool thread so that its blocking wait stays off the
                        // main thread.
                        mHandler.post(() -> {
                            if (count == 0) {
                                showMsg("nothing!");
                                resetUploadButton();
                            } else {
                                // Set again here because an earlier run leaves it false.
                                isUploadRunning = true;
                                uploadLogProgressBar.setVisibility(View.VISIBLE);
                                uploadLogProgressBar.setMax(count);
                                uploadLogProgressBar.setProgress(0);

                                final Gson gson = new Gson();
                                ThreadPoolManager.getInstance().execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        uploadCount = 0;
                                        // Ceiling division: for count 23, 23 / 10 gives 2, and 23
                                        // > 20 raises it to 3 parts.
                                        int totalpart = count / UPLOAD_PART_SIZE;
                                        if (count > totalpart * UPLOAD_PART_SIZE) {
                                            totalpart = totalpart + 1;
                                        }
                                        int uploadsize = UPLOAD_PART_SIZE;
                                        // The loop stops early once a failure callback or the
                                        // timeout clears isUploadRunning.
                                        for (int i = 0; i < totalpart && isUploadRunning; i++) {
                                            // Cleared before each request so that the wait below
                                            // only ends for this batch's callback.
                                            isReadLogOk=false;
                                            // Only the last batch shrinks: with count 23 and
                                            // uploadCount 20, 20 + 10 > 23, so uploadsize becomes
                                            // 3.
                                            if (uploadCount + UPLOAD_PART_SIZE > count) {
                                                uploadsize = count - uploadCount;
                                            }
                                            // The read with argument 2 takes a start and end index
                                            // and returns the matching log entities.
                                            lockOperator.getUnlockLog(2, uploadCount, uploadCount + uploadsize, new GetUnLockLogListener() {
                                                @Override
                                                public void success(int code, List<UnLockLogEntity> unLockLogEntityList) {
                                                    // A null or empty list sets neither flag, so the
                                                    // wait for that batch ends only through the
                                                    // five-second timeout.
                                                    if (unLockLogEntityList != null && unLockLogEntityList.size() != 0) {
                                                        List<UnlockRecord> logRecordList = new ArrayList<>();
                                                        for (UnLockLogEntity logEntity : unLockLogEntityList) {
                                                            UnlockRecord logRecord = new UnlockRecord();
                                                            logRecord.setUnlocklogid(logEntity.getLogIndex());
                                                            logRecord.setUserserial(logEntity.getUserSerial());
                                                            logRecord.setUnlockmode(logEntity.getUnlockType());
                                                            logRecord.setUnlockmodeorder(logEntity.getUnlockModeSerial());
                                                            logRecord.setTime(logEntity.getTime());
                                                            logRecord.setLockstate(logEntity.getErrorCode());
                                                            logRecord.setLockserialno(logEntity.getSn());
                                                            // The user type and error code are fixed values for
                                                            // every uploaded record, whatever the lock reported.
                                                            logRecord.setUsertype(10);
                                                            logRecord.setErrorcode(0);
                                                            logRecordList.add(logRecord);
                                                        }
                                                        // Advanced before the server answers, so the next
                                                        // batch starts after the records actually read, even
                                                        // if fewer came back than requested.
                                                        uploadCount = uploadCount + logRecordList.size();
                                                        String json = gson.toJson(logRecordList);
                                                        lockApiService.uploadLogs("1", json).enqueue(new Callback<UploadLogsResponse>() {
                                                            @Override
                                                            public void onResponse(Call<UploadLogsResponse> call, Response<UploadLogsResponse> response) {
                                                                // The upload counts as successful only when the HTTP
                                                                // call succeeds and the body's code equals "0000".
                                                                if (response != null && response.isSuccessful() && "0000".equals(response.body().getCode())) {
                                                                    //上传成功
                                                                    mHandler.post(() -> {
                                                                        uploadLogProgressBar.setProgress(uploadCount);

                                                                    });
                                                                    // Releases the polling loop so it moves to the next
                                                                    // batch.
                                                                    isReadLogOk=true;
                                                                } else {
                                                                    //上传失败
                                                                    showMsg("upload log fail!");
                                                                    resetUploadButton();
                                                                    // A failed upload stops further batches and releases
                                                                    // the wait, so the loop exits right away instead of
                                                                    // timing out.
                                                                    isUploadRunning = false;
                                                                    isReadLogOk=true;
                                                                }
                                                            }

                                                            @Override
                                                            public void onFailure(Call<UploadLogsResponse> call, Throwable t) {
                                                                showMsg("upload log fail!");
                                                                resetUploadButton();
                                                                isUploadRunning = false;
                                                                isReadLogOk=true;
                                                            }
                                                        });
                                                    }
                                                }

                                                @Override
                                                public void fail(int code, String msg) {
                                                    showMsg("read log fail!");
                                                    resetUploadButton();
                                                    isUploadRunning = false;
                                                    isReadLogOk=true;
                                                }
                                            });
                                            //等待读取日志,等待上传日志结束
                                            long startwaittime=new Date().getTime();
                                            while(!isReadLogOk){
                                                long now=new Date().getTime();
                                                if(now-startwaittime>5000){
                                                    //超时结束
                                                    showMsg("timeout!!");
                                                    resetUploadButton();
                                                    isUploadRunning = false;
                                                    break;
                                                }else{
                                                    SystemClock.sleep(10);
                                                }
                                            }
                                        }
                                        // Reached after success, failure or timeout alike: the bar
                                        // is hidden, "over.." is shown and the button is
                                        // re-enabled, even if a failure path already re-enabled
                                        // it.
                                        isUploadRunning = false;
                                        mHandler.post(() -> uploadLogProgressBar.setVisibility(View.GONE));
                                        showMsg("over..");
                                        resetUploadButton();

                                    }
                                });

                            }
                        });
                    }

                    @Override
                    public void fail(int code, String msg) {
                        // Failure to read the count ends the chain here; the progress bar was
                        // never shown.
                        showMsg("read fail! ");
                        resetUploadButton();
                    }
                });
            }

            @Override
            public void fail(int code, String msg) {
                showMsg("connect fail!");
                resetUploadButton();
            }
        });
    }

    /**
     * Posts through mHandler so that callers on any callback or pool thread can use it.
     */
    final void resetUploadButton() {
        mHandler.post(() -> iv_right.setEnabled(true));

    }

    @Override
    public void refresh(SmartlockRecordResult lockListResult) {

        TOTAL_COUNTER = lockListResult.getTotal();
        if (lockListResult.getRows() != null && lockListResult.getRows().size() > 0) {
            adapter.setDataList(lockListResult.getRows());
            mRecyclerView.refreshComplete(lockListResult.getRows().size());
        } else {
            if (lockListResult.getTotal() == 0) {
                //数据为0时
                adapter.clear();
                mRecyclerView.refreshComplete(0);
            } else {
                failrefresh();
            }
        }
    }

    /**
     * Appends a page and updates the total. The spinner stops 500 ms later, and the null check
     * covers a view that was unbound in the meantime.
     */
    @Override
    public void loadMore(SmartlockRecordResult listResult) {
        TOTAL_COUNTER = listResult.getTotal();

        if (listResult.getRows() != null && listResult.getRows().size() > 0) {
            adapter.addAll(listResult.getRows());
            mRecyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mRecyclerView != null) {
                        mRecyclerView.refreshComplete(listResult.getRows().size());
                    }
                }
            }, 500);
        } else {
            mRecyclerView.refreshComplete(0);
        }
    }

    @Override
    public void failrefresh() {
        if (mRecyclerView != null) {
            mRecyclerView.refreshComplete(0);
        }
    }

}
