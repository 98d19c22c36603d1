/*
 * Runs a check-in form in which the user photographs the front and back of an ID card and their
 * own face, then submits a name and ID number. Each photo follows the same path: openCamera gets
 * camera permission and a target Uri, onActivityResult compresses the capture with Luban and
 * uploads it, and handleTakePhoto files the returned server path into a slot. The slot is chosen
 * by takePhotoType, which a tap sets before the camera starts. For the front photo,
 * handleTakePhoto also calls card recognition to prefill the name and ID fields and to store
 * cardDiscernId. The commit button checks every slot and field before it sends the check-in
 * request.
 */
package com.welvavik.samrtlockb.activitiy.wyf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v4.os.EnvironmentCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.welvavik.samrtlockb.R;
import com.welvavik.samrtlockb.api.Result_Api;
import com.welvavik.samrtlockb.api.WyfApiService;
import com.welvavik.samrtlockb.api.WyfRetrofitFactory;
import com.welvavik.samrtlockb.base.BaseActivity;
import com.welvavik.samrtlockb.base.m.AddmemberModle;
import com.welvavik.samrtlockb.base.p.AddmemberPresenter;
import com.welvavik.samrtlockb.base.v.AddmemberContract;
import com.welvavik.samrtlockb.bean.CardDiscern;
import com.welvavik.samrtlockb.bean.Member;
import com.welvavik.samrtlockb.bean.WyfBudengResult;
import com.welvavik.samrtlockb.event.WyfReloadPage;
import com.welvavik.samrtlockb.utils.LoadingUtil;
import com.welvavik.samrtlockb.utils.PermissionUtil;
import com.welvavik.samrtlockb.utils.StatusBarUtil;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * Also acts as AddmemberContract.View, so a presenter can call saveSucess and info; nothing in
 * this class calls them itself.
 */
public class WyfBuDengActivity extends BaseActivity<AddmemberPresenter, AddmemberModle> implements AddmemberContract.View {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.title_back)
    ImageView title_back;
    @BindView(R.id.title_name)
    TextView title_name;
    @BindView(R.id.tv_right)
    TextView tv_right;

    @BindView(R.id.rl_zhengmian)
    RelativeLayout rlZhengmian;
    @BindView(R.id.iv_zhengmian)
    ImageView ivZhengmian;
    @BindView(R.id.rl_fanmian)
    RelativeLayout rlFanmian;
    @BindView(R.id.iv_fanmian)
    ImageView ivFanmian;
    @BindView(R.id.rl_touxiang)
    RelativeLayout rlTouxiang;
    @BindView(R.id.iv_touxiang)
    ImageView ivTouxiang;

    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.et_idcard_number)
    EditText etIdcard;

    @BindView(R.id.sv_global)
    ScrollView svGlobal;
    @BindView(R.id.btn_commit)
    Button btnCommit;

    /**
     * Read from the launching intent in initdata and sent with the check-in request.
     */
    Integer checkInId;
    /**
     * Stays null until a front photo passes recognition, and it is sent with the commit as it
     * stands.
     */
    private Integer cardDiscernId;
    /**
     * Each holds the server path returned by the upload, not a local path. The commit button only
     * checks that all three paths are non-empty.
     */
    private String pathZhengmian;
    private String pathFanmian;
    private String pathTouxiang;
    private File fileZhengmian;
    private File fileFanmian;
    private File fileTouxiang;

    /**
     * One Retrofit service per activity instance, built from the shared factory; every upload,
     * recognition and commit call goes through it.
     */
    public WyfApiService wyfApiService = WyfRetrofitFactory.getINSTANCE().create(WyfApiService.class);


    @Override
    public void initView() {
        StatusBarUtil.initStatusBar(this, toolbar, false);
        title_name.setText("办理入住");
        title_back.setVisibility(View.VISIBLE);
        title_back.setImageResource(R.mipmap.icon_fanhui);
        tv_right.setVisibility(View.GONE);
    }

    @Override
    public void initListener() {
        title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        rlZhengmian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // takePhotoType must be set before openCamera, because the result arrives
                // asynchronously and handleTakePhoto uses this value to pick the slot: 0 front, 1
                // back, 2 face.
                takePhotoType = 0;
                openCamera();
            }
        });

        rlFanmian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePhotoType = 1;
                openCamera();
            }
        });

        rlTouxiang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePhotoType = 2;
                openCamera();
            }
        });


        btnCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order and the first failure shows its message and stops. For
                // example, with all photos present and the name filled, a 17-character ID number
                // reaches the length check and is rejected.
                String name = etName.getText().toString().trim();
                String idCard = etIdcard.getText().toString().trim();
                if (TextUtils.isEmpty(pathZhengmian)) {
                    showMsg("请拍摄身份证正面照片");
                } else if (TextUtils.isEmpty(pathFanmian)) {
                    showMsg("请拍摄身份证反面照片");
                } else if (TextUtils.isEmpty(pathTouxiang)) {
                    showMsg("请拍摄本人实际照片");
                } else if (TextUtils.isEmpty(name)) {
                    showMsg("请填写姓名");
                } else if (TextUtils.isEmpty(idCard) || idCard.length() != 18) {
                    showMsg("身份证号不能为空且长度为18位");
                } else {
                    LoadingUtil.showLoading(WyfBuDengActivity.this, "正在提交...");
                    // Sends checkInId, cardDiscernId, the constant 10, the typed name and ID
                    // number, and the back and face server paths. The typed values win over
                    // anything recognition filled in, because the user may have edited them.
                    wyfApiService.handleCheckinByOtherCard(checkInId, cardDiscernId, 10, name, idCard, pathFanmian, pathTouxiang).enqueue(new Callback<Result_Api<WyfBudengResult>>() {
                        @Override
                        public void onResponse(Call<Result_Api<WyfBudengResult>> call, Response<Result_Api<WyfBudengResult>> response) {
                            // Retrofit returns a null body for non-2xx responses, so both branches
                            // check it before reading the status or description.
                            if (response.body() != null && "SUCCESS".equals(response.body().getStatus())) {
                                mHandler.post(() -> {
                                    LoadingUtil.hideLoading();
                                    // WyfReloadPage goes out before the screen closes so that
                                    // subscribers can refresh, and delayFinish(1000L) leaves time
                                    // for the success message to show.
                                    EventBus.getDefault().post(new WyfReloadPage());
                                    showMsg("入住办理成功");
                                    delayFinish(1000L);
                                });
                            } else {
                                mHandler.post(() -> {
                                    LoadingUtil.hideLoading();
                                    showMsg(response.body() != null ? response.body().getDescription() : "操作失败，请重新提交");
                                });
                            }
                        }

                        @Override
                        public void onFailure(Call<Result_Api<WyfBudengResult>> call, Throwable t) {
                            mHandler.post(() -> {
                                LoadingUtil.hideLoading();
                                showMsg("操作失败，请重新提交");
                            });
                        }
                    });
                }
            }
        });
    }

    @Override
    public void initdata() {
        Intent intent = getIntent();
        // Bundle.getInt returns 0 when "checkInId" is missing, so checkInId ends up 0 rather than
        // null whenever extras exist.
        if (intent != null && intent.getExtras() != null) {
            Bundle extras = intent.getExtras();
            if (extras.containsKey("serialNo")) {
            }
            checkInId = extras.getInt("checkInId");
        }
    }

    @Override
    public void saveSucess() {
        // Sets RESULT_OK before finishing so that a caller using startActivityForResult sees
        // success.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void info(Member modelsBean) {
        title_name.setText("办理入住");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_wyf_budeng;
    }


    /**
     * onActivityResult matches this code to tell camera results apart from any other request.
     */
    private static final int CAMERA_REQUEST_CODE = 0x12;

    /**
     * Asks for camera permission through the PermissionUtil singleton. When it is granted, this
     * builds an image-capture intent with an output Uri; when it is denied, the whole activity
     * finishes.
     */
    private void openCamera() {
        PermissionUtil.onPermissionGentedListener listener = new PermissionUtil.onPermissionGentedListener() {
            @Override
            public void onGented() {
                mHandler.post(() -> {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        Uri uri = null;
                        // From Android Q the target is a new MediaStore row, and its file path is
                        // looked up later. Below Q it is a file in the app's pictures directory,
                        // and its path is kept in mCameraImagePath.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            uri = createImageUri();
                        } else {
                            File imageFile = null;
                            try {
                                imageFile = createImageFile();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            if (null != imageFile) {
                                mCameraImagePath = imageFile.getAbsolutePath();
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    uri = FileProvider.getUriForFile(WyfBuDengActivity.this, getPackageName() + ".fileprovider", imageFile);
                                } else {
                                    uri = Uri.fromFile(imageFile);
                                }
                            }
                        }
                        // mCameraUri is overwritten on every attempt. If no Uri could be made, the
                        // camera is simply not started and no message is shown.
                        mCameraUri = uri;
                        if (null != uri) {
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                            // Lets the camera app write into the content Uri it was given.
                            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            startActivityForResult(intent, CAMERA_REQUEST_CODE);
                        }
                    }
                });
            }

            @Override
            public void onFalied() {
                finish();
            }
        };
        PermissionUtil permissionUtil = PermissionUtil.getInstance();
        // The singleton keeps one listener, so this replaces any listener set earlier by another
        // screen.
        permissionUtil.setListener(listener);
        permissionUtil.getCameraGrant();
    }


    private String mCameraImagePath;
    private Uri mCameraUri;

    private File createImageFile() throws IOException {
        // The file name is the current time to the second in yyyyMMdd_HHmmss form plus ".jpg", so
        // two captures in the same second reuse one file name.
        String imageName = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        File storeDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (!storeDir.exists()) storeDir.mkdir();
        File tempFile = new File(storeDir, imageName + ".jpg");
        // Returns null when the storage holding the file is not mounted; openCamera then leaves
        // uri null and does not start the camera.
        if (!Environment.MEDIA_MOUNTED.equals(EnvironmentCompat.getStorageState(tempFile))) {
            return null;
        }
        return tempFile;
    }

    /**
     * Fixed when the instance is created. onActivityResult uses it to choose the same path source
     * that openCamera chose with its own SDK check.
     */
    private boolean isAndroidQ = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;

    /**
     * Inserts an empty image row into MediaStore, on external storage when it is mounted and on
     * internal storage otherwise. The camera writes into the row's Uri.
     */
    private Uri createImageUri() {
        String status = Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            return getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        } else {
            return getContentResolver().insert(MediaStore.Images.Media.INTERNAL_CONTENT_URI, new ContentValues());
        }
    }

    /**
     * Queries the MediaStore DATA column for the Uri and returns the first row's value, or null
     * when the cursor has no rows.
     */
    public String getRealPathFromURI(Uri contentUri) {
        String result = null;

        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(contentUri, proj, null, null, null);
        if (cursor.moveToFirst()) {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            result = cursor.getString(column_index);
        }
        cursor.close();
        return result;
    }


    /**
     * Starts at -1, which matches no branch in handleTakePhoto.
     */
    int takePhotoType = -1;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CAMERA_REQUEST_CODE) {
            if (RESULT_OK == resultCode) {

                // On Q and later the capture's file path is resolved from mCameraUri; earlier
                // versions use the path saved in openCamera.
                File takenPhotoFile = isAndroidQ ? new File(getRealPathFromURI(mCameraUri)) : new File(mCameraImagePath);
                mHandler.post(() -> LoadingUtil.showLoading(WyfBuDengActivity.this, "正在上传..."));
                File storeDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                if (!storeDir.exists()) storeDir.mkdir();
                // Compresses into the app pictures directory. ignoreBy(100) is Luban's size
                // threshold in KB, below which the image is left as it is.
                Luban.with(WyfBuDengActivity.this).load(takenPhotoFile.getAbsolutePath()).ignoreBy(100).setTargetDir(storeDir.getAbsolutePath()).setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(File file) {
                        RequestBody typeBody = RequestBody.create(MediaType.parse("multipart/form-data"), "a image");
                        RequestBody requestImageFile = RequestBody.create(MediaType.parse("text/plain"), file);
                        // The form field is "file", and "jpeg" in the compressed file's name
                        // becomes "jpg", so "x.jpeg" is sent as "x.jpg".
                        MultipartBody.Part headPortrait = MultipartBody.Part.createFormData("file", file.getName().replace("jpeg", "jpg"), requestImageFile);
                        wyfApiService.uploadFile(typeBody, headPortrait)
                                .enqueue(new Callback<Result_Api<String>>() {
                                    @Override
                                    public void onResponse(Call<Result_Api<String>> call, Response<Result_Api<String>> response) {
                                        if (response.body() != null && "SUCCESS".equals(response.body().getStatus())) {
                                            // getT() holds the uploaded file's server path. It
                                            // reaches handleTakePhoto after a 1000 ms delay, and
                                            // the loading dialog is hidden only at that point.
                                            mHandler.postDelayed(() -> {
                                                mHandler.post(() -> {
                                                    LoadingUtil.hideLoading();
                                                    handleTakePhoto(file, response.body().getT());
                                                });
                                            }, 1000);
                                        } else {
                                            mHandler.post(() -> {
                                                LoadingUtil.hideLoading();
                                                showMsg("上传失败 " + (response.body() != null ? response.body().getDescription() : ""));
                                            });
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<Result_Api<String>> call, Throwable t) {
                                        mHandler.post(() -> {
                                            LoadingUtil.hideLoading();
                                            showMsg("上传失败");
                                        });
                                    }
                                });
                    }

                    @Override
                    public void onError(Throwable e) {
                        mHandler.post(() -> {
                            LoadingUtil.hideLoading();
                            showMsg("图片压缩失败,请重试");
                        });
                    }
                }).launch();
            } else {
                // Any non-OK result, such as the user backing out of the camera, leaves every slot
                // as it was.
                showMsg("取消");
            }
        }
    }

    /**
     * Records an uploaded photo in the slot chosen by takePhotoType. The front photo is checked by
     * recognition first; the back and face photos are accepted at once.
     */
    private void handleTakePhoto(File file, String path) {
        if (takePhotoType == 0) {
            mHandler.post(() -> LoadingUtil.showLoading(WyfBuDengActivity.this, "正在识别..."));
            //zhengmian
            wyfApiService.cardDiscern(10, path).enqueue(new Callback<Result_Api<CardDiscern>>() {
                @Override
                public void onResponse(Call<Result_Api<CardDiscern>> call, Response<Result_Api<CardDiscern>> response) {
                    if (response.body() != null && "SUCCESS".equals(response.body().getStatus())) {
                        mHandler.postDelayed(() -> {
                            mHandler.post(() -> {
                                LoadingUtil.hideLoading();
                                // The front path is recorded only here, so a front photo whose
                                // recognition fails does not set pathZhengmian.
                                pathZhengmian = path;
                                fileZhengmian = file;
                                ivZhengmian.setVisibility(View.VISIBLE);
                                Glide.with(WyfBuDengActivity.this).load(file).into(ivZhengmian);
                                CardDiscern cardDiscern = response.body().getT();
                                etName.setText(cardDiscern.getName());
                                etIdcard.setText(cardDiscern.getPno());
                                cardDiscernId = cardDiscern.getCardDiscernId();
                            });
                        }, 1000);
                    } else {
                        mHandler.post(() -> {
                            LoadingUtil.hideLoading();
                            showMsg(response.body() != null ? response.body().getDescription() : "识别失败，请重新上传");
                            // On failure the preview is hidden and the name and ID fields are
                            // cleared, so any text the user typed there is lost.
                            ivZhengmian.setVisibility(View.GONE);
                            etName.setText("");
                            etIdcard.setText("");
                        });
                    }
                }

                @Override
                public void onFailure(Call<Result_Api<CardDiscern>> call, Throwable t) {
                    mHandler.post(() -> {
                        LoadingUtil.hideLoading();
                        showMsg("识别失败，请重新上传");
                        etName.setText("");
                        etIdcard.setText("");
                        ivZhengmian.setVisibility(View.GONE);
                    });
                }
            });


        } else if (takePhotoType == 1) {
            //fanmian
            pathFanmian = path;
            // The back photo is accepted without any server check; the face photo below is handled
            // the same way.
            fileFanmian = file;
            ivFanmian.setVisibility(View.VISIBLE);
            Glide.with(WyfBuDengActivity.this).load(file).into(ivFanmian);
        } else if (takePhotoType == 2) {
            //touxiang
            pathTouxiang = path;
            fileTouxiang = file;
            ivTouxiang.setVisibility(View.VISIBLE);
            Glide.with(WyfBuDengActivity.this).load(file).into(ivTouxiang);
        }
    }

}
