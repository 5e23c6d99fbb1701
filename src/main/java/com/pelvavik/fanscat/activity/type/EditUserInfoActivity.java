/*
 * Loads the member profile through DataManager command 18, copies it into editable fields, lets
 * the user change avatar, nickname, sex, identity tags, industry and region through dialogs and
 * the image picker, and saves with command 19. Control runs onCreate, then initViews, then
 * requestUserInfo; onResult for command 18 then calls applyUserInfo and refreshViews. On commit,
 * fields are validated first. A newly picked avatar is uploaded asynchronously, and update()
 * resumes the save once an uploaded URL arrives. A successful save updates UserSession and the
 * cached MemberInfo, then closes the screen.
 */
package com.pelvavik.fanscat.activity.type;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvavik.fanscat.R;
import com.pelvavik.fanscat.activity.BaseActivity;
import com.pelvavik.fanscat.bitmaputils.ImageManager;
import com.pelvavik.fanscat.data.DataManager;
import com.pelvavik.fanscat.data.DataManager.DataResponse;
import com.pelvavik.fanscat.data.DataManager.RequestInfo;
import com.pelvavik.fanscat.data.ResultCallback;
import com.pelvavik.fanscat.data.request.MemberInfoSaveBody;
import com.pelvavik.fanscat.data.request.UserSession;
import com.pelvavik.fanscat.model.DictItem;
import com.pelvavik.fanscat.model.MemberInfo;
import com.pelvavik.fanscat.stats.AppConstants;
import com.pelvavik.fanscat.utils.AvatarImageUtils;
import com.pelvavik.fanscat.utils.DialogUtils;
import com.pelvavik.fanscat.utils.DictionaryManager;
import com.pelvavik.fanscat.utils.ImageUploadUtils;
import com.pelvavik.fanscat.utils.Navigator;
import com.pelvavik.fanscat.utils.UriPathUtils;
import com.pelvavik.fanscat.utils.Utils;
import com.pelvavik.fanscat.view.widget.EditTextDialog;
import com.pelvavik.fanscat.view.widget.IndustrySelectDialog;
import com.pelvavik.fanscat.view.widget.PropertySelectDialog;
import com.pelvavik.fanscat.view.widget.RegionSelectDialog;
import com.pelvavik.fanscat.view.widget.SexSelectDialog;
import com.pelvavik.fanscat.view.widget.ShapedImageView;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

/**
 * Handles three kinds of callback: row and button clicks, DataManager results (onResult) and
 * upload notifications delivered as an Observer (update).
 */
public class EditUserInfoActivity extends BaseActivity implements View.OnClickListener,
        ResultCallback, Observer {
    private ShapedImageView userLogoView;
    /**nickname_text*/
    TextView nicknameText;
    /**sex_text*/
    TextView sexText;
    /**property_text*/
    TextView propertyText;
    /**industry_text*/
    TextView industryText;
    /**region_text*/
    TextView regionText;

    private TextView commitButton;
    private View rewardLayout;

    /**
     * Profile as last received from or saved to the server; it is the baseline isInfoChanged
     * compares against and stays null until command 18 succeeds.
     */
    private MemberInfo userInfo;

    /**user's avatar path*/
    private String avatarPath;


    /**
     * Editable copies of the profile fields; -1 marks "not chosen yet", and the commit checks in
     * onClick reject any negative value.
     */
    String nickname = "";
    /**
     * Holds the loaded photo URL until an upload succeeds, when update() replaces it with the new
     * URL before the save request is built.
     */
    private String avatarUrl = "";
    int sex = -1;
    int provinceId = -1;
    int cityId = -1;
    int industryId = -1;
    /**
     * Identity tag ids chosen by the user, in the order the server or a dialog supplied them.
     */
    ArrayList<Integer> propertyIds = new ArrayList<Integer>();


    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_user_info);

        // From KitKat on the window draws under a translucent status bar, so the placeholder view
        // is sized to the status bar height to push the content below it.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            // translucent status bar
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            findViewById(R.id.activity_layout_status_bar).getLayoutParams().height =
                    Utils.getStatusBarHeight(this);
        }

        // initData does nothing; initViews must run after setContentView because it looks up views
        // and starts the profile request.
        initData();
        initViews();
    }

    private void initViews() {
        findViewById(R.id.activity_edit_user_info_iv_back_logo).setOnClickListener(this);
        findViewById(R.id.activity_edit_user_info_layout_item_user_logo).setOnClickListener(this);
        findViewById(R.id.activity_edit_user_info_layout_item_nickname).setOnClickListener(this);
        findViewById(R.id.activity_edit_user_info_layout_item_sex).setOnClickListener(this);
        findViewById(R.id.activity_edit_user_info_layout_item_property).setOnClickListener(this);
        findViewById(R.id.activity_edit_user_info_layout_item_industry).setOnClickListener(this);
        findViewById(R.id.activity_edit_user_info_layout_item_region).setOnClickListener(this);

        userLogoView = (ShapedImageView) findViewById(R.id.activity_edit_user_info_item_user_logo);
        nicknameText = (TextView) findViewById(R.id.activity_edit_user_info_layout_item_nickname_text);
        sexText = (TextView) findViewById(R.id.activity_edit_user_info_layout_item_sex_text);
        propertyText = (TextView) findViewById(R.id.activity_edit_user_info_layout_item_property_text);
        industryText = (TextView) findViewById(R.id.activity_edit_user_info_layout_item_industry_text);
        regionText = (TextView) findViewById(R.id.activity_edit_user_info_layout_item_region_text);

        commitButton = (TextView) findViewById(R.id.activity_edit_user_info_btn_commit);
        commitButton.setOnClickListener(this);
        rewardLayout = findViewById(R.id.activity_edit_user_info_layout_reward);

        // The request is issued only after every TextView is bound, because the response handler
        // calls refreshViews, which writes into them.
        requestUserInfo();
    }

    private void initData() {
    }

    /**
     * Renders the local fields with "arrow" suffixes; for industry, sex and region an unset value
     * leaves whatever text the layout already shows, and only a set id with no dictionary name
     * falls back to the placeholder.
     */
    private void refreshViews() {
        if (!TextUtils.isEmpty(nickname)) {
            nicknameText.setText(nickname);
        } else {
            nicknameText.setText("点击设置 >");
        }

        if (industryId != -1) {
            // 根据行业ID获取名称
            String industryName = DictionaryManager.getInstance().getIndustryName(industryId);
            if (!TextUtils.isEmpty(industryName)) {
                industryText.setText(industryName + " >");
            }else {
                industryText.setText("点击选择 >");
            }
        }

        if (sex != -1) {
            String sexName = DictionaryManager.getInstance().getGenderName(sex);
            if (!TextUtils.isEmpty(sexName)) {
                sexText.setText(sexName + " >");
            }else {
                sexText.setText("点击选择 >");
            }
        }

        // Region needs both ids above zero here, so an id of 0 is treated as unset for display.
        if (provinceId > 0 && cityId > 0) {
            String regionName = DictionaryManager.getInstance().getRegionCityName(provinceId, cityId);
            if (!TextUtils.isEmpty(regionName)) {
                regionText.setText(regionName + " >");
            }else {
                regionText.setText("点击选择 >");
            }
        }

        // Joins the known tag names with spaces; for ids [3, 5] named A and B the text becomes "A
        // B >", and ids without a dictionary name are skipped.
        if (propertyIds.size() > 0) {
            String names = "";
            for (int i = 0; i < propertyIds.size(); i++) {
                int id = propertyIds.get(i);
                String name = DictionaryManager.getInstance().getIdentityName(id);
                if (!TextUtils.isEmpty(name)) {
                    names += name + " ";
                }
            }
            names += ">";
            propertyText.setText(names);
        }else {
            propertyText.setText("点击选择 >");
        }

        // The reward banner is hidden once the server reports the profile as filled; it keeps its
        // layout space because INVISIBLE is used.
        if (userInfo != null) {
            if (userInfo.profileFilled) {
                rewardLayout.setVisibility(View.INVISIBLE);
            }else {
                rewardLayout.setVisibility(View.VISIBLE);
            }
        }


        // 头像
        if(!TextUtils.isEmpty(avatarUrl)) {
            ImageManager.getInstance().display(avatarUrl,userLogoView);
        }
    }

    /**
     * Returns false while no profile has been loaded; otherwise it returns true if any scalar
     * field differs from userInfo, or the tag lists differ in size or in the sum of their ids.
     */
    private boolean isInfoChanged() {
        boolean isInfoChanged = false;


        if (userInfo != null) {
            isInfoChanged = !TextUtils.equals(nickname, userInfo.name);
            isInfoChanged = sex != userInfo.sex ? true : isInfoChanged;
            isInfoChanged = provinceId != userInfo.regionId ? true : isInfoChanged;
            isInfoChanged = cityId != userInfo.cityId ? true : isInfoChanged;
            isInfoChanged = industryId != userInfo.industryId ? true : isInfoChanged;

            // Comparing sums ignores order, so local [2, 5] against server [5, 2] gives 7 and 7
            // and counts as unchanged.
            if (propertyIds.size() == userInfo.memberTagIds.size()) {
                int localSum = 0;
                int serverSum = 0;
                for (int i = 0; i < propertyIds.size(); i++) {
                    localSum += propertyIds.get(i);
                    serverSum += userInfo.memberTagIds.get(i);
                }
                if (localSum != serverSum) {
                    isInfoChanged = true;
                }
            } else {
                isInfoChanged = true;
            }
        }

        return isInfoChanged;
    }

    /**
     * Only restyles the button, green for pending edits and gray otherwise; onClick handles commit
     * taps whatever the colour.
     */
    final void updateCommitButton() {
        if (isInfoChanged()) {
            commitButton.setBackgroundResource(R.drawable.bg_shape_rectangle_green);
            commitButton.setTextColor(Color.WHITE);
        } else {
            commitButton.setBackgroundResource(R.drawable.bg_shape_rectangle_gray);
            commitButton.setTextColor(Color.parseColor("#999999"));
        }
    }

    /**
     * Sends command 19 with the current field values, with this activity receiving the result in
     * onResult; avatarUrl is still the old URL unless update() has just stored an uploaded one.
     */
    private void commitInfo() {
        RequestInfo requestInfo = new RequestInfo();
        requestInfo.body = new MemberInfoSaveBody(nickname, avatarUrl, sex, provinceId, cityId, industryId,
                propertyIds);
        DataManager.getInstance().request(EditUserInfoActivity.this,
                19, EditUserInfoActivity.this, requestInfo);
    }

    /**
     * Command 18 needs no request body; the loading animation started here is stopped in onResult
     * whether or not the request succeeded.
     */
    private void requestUserInfo() {
        DataManager.getInstance().request(EditUserInfoActivity.this,
                18, EditUserInfoActivity.this, null);
        Utils.startLoadingAnimation(findViewById(R.id.loading_layout));
    }

    /**
     * Tags are replaced only when the server list is non-empty, so an empty server list keeps the
     * current local list.
     */
    private void applyUserInfo(MemberInfo userInfo) {
        nickname = userInfo.name;
        avatarUrl = userInfo.photo;
        sex = userInfo.sex;
        provinceId = userInfo.regionId;
        cityId = userInfo.cityId;
        industryId = userInfo.industryId;
        if (userInfo.memberTagIds.size() > 0) {
            propertyIds.clear();
            propertyIds.addAll(userInfo.memberTagIds);
        }
    }

    /**
     * Copies the saved values back into userInfo so that isInfoChanged reports no changes
     * afterwards and updateCommitButton turns gray.
     */
    private void saveToUserInfo() {
        if(userInfo != null) {
            userInfo.name = nickname;
            userInfo.photo = avatarUrl;
            userInfo.sex = sex;
            userInfo.regionId = provinceId;
            userInfo.cityId = cityId;
            userInfo.industryId = industryId;
            userInfo.memberTagIds.clear();
            userInfo.memberTagIds.addAll(propertyIds);
        }
    }

    @Override
    public void onResult(int cmd, DataResponse dataResponse) {
        // 获取信息
        if (cmd == 18) {
            Utils.stopLoadingAnimation(findViewById(R.id.loading_layout));
            // On failure the fields keep their -1 and empty defaults and no message is shown.
            if (dataResponse.success) {
                Object data = dataResponse.entities;
                if (data instanceof MemberInfo) {
                    userInfo = (MemberInfo) data;
                    applyUserInfo(userInfo);
                    refreshViews();
                }
            }
            // 保存信息
        } else if (cmd == 19) {
            if (dataResponse.success) {
                // Empty values are not written to the session, so a blank avatar URL or nickname
                // never overwrites the stored one.
                if (!TextUtils.isEmpty(avatarUrl)) {
                    UserSession.setAvatarUrl(avatarUrl);
                }
                if (!TextUtils.isEmpty(nickname)) {
                    UserSession.setNickname(nickname);
                }
                saveToUserInfo();
                updateCommitButton();
                DataManager.getInstance().notifyEvent70();
                // The screen closes before the toast is shown; the toast is still created with
                // this activity as context.
                finish();
                Toast.makeText(EditUserInfoActivity.this,"资料修改成功",Toast.LENGTH_SHORT).show();
            } else {
                // A failed save keeps the activity open with the edits intact, and shows a toast
                // only if the server sent a message.
                if(!TextUtils.isEmpty(dataResponse.message)) {
                    Toast.makeText(this, dataResponse.message, Toast.LENGTH_SHORT).show();
                }
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.activity_edit_user_info_iv_back_logo://返回	键
            finish();
            break;
        // Checks run in a fixed order and the first failure shows its toast and stops, so with
        // nickname and sex both missing only the nickname prompt appears.
        case R.id.activity_edit_user_info_btn_commit://提交
            if (TextUtils.isEmpty(nickname)) {
                Toast.makeText(this, "昵称不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
            if (sex < 0) {
                Toast.makeText(this, "请选择性别", Toast.LENGTH_SHORT).show();
                return;
            }
            if (industryId < 0) {
                Toast.makeText(this, "请选择行业", Toast.LENGTH_SHORT).show();
                return;
            }
            if (provinceId < 0) {
                Toast.makeText(this, "请选择省市", Toast.LENGTH_SHORT).show();
                return;
            }
            if (cityId < 0) {
                Toast.makeText(this, "请选择省市", Toast.LENGTH_SHORT).show();
                return;
            }
            if (propertyIds.size() <= 0) {
                Toast.makeText(this, "请选择属性", Toast.LENGTH_SHORT).show();
                return;
            }
            // avatarPath is set only after a local image was picked or cropped; in that case the
            // save waits for the upload result in update(), with TYPE_ONE sent as the upload type.
            if (!TextUtils.isEmpty(avatarPath)) {
                ImageUploadUtils.uploadFileAsync(this, avatarPath, AppConstants.TYPE_ONE, true);
                DialogUtils.showProgressDialog(this, "头像上传中...");
            } else {
                commitInfo();
            }
            break;
        // The picker's result comes back through onActivityResult.
        case R.id.activity_edit_user_info_layout_item_user_logo://user_logo
            Navigator.openAlbumsForResult(EditUserInfoActivity.this);
            break;
        case R.id.activity_edit_user_info_layout_item_nickname: //昵称
            showNicknameDialog();
            break;
        case R.id.activity_edit_user_info_layout_item_sex://性别
            showSexDialog();
            break;
        case R.id.activity_edit_user_info_layout_item_property: //属性
            showPropertyDialog();
            break;
        case R.id.activity_edit_user_info_layout_item_industry: //行业
            showIndustryDialog();
            break;
        case R.id.activity_edit_user_info_layout_item_region: //区域
            showRegionDialog();
            break;
        }
    }

    /**
     * Each dialog starts from the current local value, and its confirm handler receives both this
     * activity and the dialog.
     */
    private void showNicknameDialog() {
        final EditTextDialog dialog = new EditTextDialog(this, nickname);
        dialog.setBtnListener(new NicknameConfirmClick(this,dialog));
        dialog.show();
    }


    private void showSexDialog() {
        final SexSelectDialog dialog = new SexSelectDialog(this, sex);
        dialog.setBtnListener(new SexConfirmClick(this,dialog));
        dialog.show();
    }

    /**
     * SparseArray keeps its keys sorted, so walking it by index lists the identity tags in
     * ascending id order.
     */
    private void showPropertyDialog() {
        ArrayList<DictItem> tags = new ArrayList<DictItem>();
        SparseArray<DictItem> originTags = DictionaryManager.getInstance().getIdentities();
        for (int i = 0; i < originTags.size(); i++) {
            DictItem tag = originTags.get(originTags.keyAt(i));
            tags.add(tag);
        }
        final PropertySelectDialog dialog = new PropertySelectDialog(this, tags, null);
        dialog.setBtnListener(new TagConfirmClick(this,dialog));
        dialog.show();
    }

    private void showRegionDialog() {
        final RegionSelectDialog dialog = new RegionSelectDialog(this);
        dialog.setBtnListener(new RegionConfirmClick(this,dialog));
        dialog.show();
    }

    /**
     * Same flattening as the tag dialog, with the current industryId passed so the dialog can
     * start from it.
     */
    private void showIndustryDialog() {
        ArrayList<DictItem> industrys = new ArrayList<DictItem>();
        SparseArray<DictItem> originIndustrys = DictionaryManager.getInstance().getIndustries();
        for (int i = 0; i < originIndustrys.size(); i++) {
            DictItem industry = originIndustrys.get(originIndustrys.keyAt(i));
            industrys.add(industry);
        }
        final IndustrySelectDialog dialog = new IndustrySelectDialog(this, industrys, industryId);
        dialog.setBtnListener(new IndustryConfirmClick(this,dialog));
        dialog.show();
    }

    /**
     * Upload notifications arrive as Message objects; message 82 carries the uploaded URL as a
     * String in obj, and 87 only closes the progress dialog.
     */
    @Override
    public void update(Observable observable, Object data) {
        if(data != null && data instanceof Message) {
            Message message = (Message) data;
            int type = message.arg1;
            // Messages whose arg1 is TYPE_ONE or not positive are handled, so a message with arg1
            // left at its default 0 is handled too.
            if(type == AppConstants.TYPE_ONE || type <= 0) {
                switch (message.what) {
                    case 82: {
                        String url = (String) message.obj;
                        DialogUtils.dismissProgressDialog();
                        // With an empty URL the progress dialog closes and no save is sent, so the
                        // user has to tap commit again.
                        if (!TextUtils.isEmpty(url)) {
                            avatarUrl = url;
                            commitInfo();
                        }
                        break;
                    }
                    case 87: {
                        DialogUtils.dismissProgressDialog();
                        break;
                    }
                }
            }
        }
    }

    /**
     * Only the default state is saved; local edits are not put into the bundle, and after
     * recreation onCreate fetches the profile again.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are ignored entirely, including the call to super.
        if(resultCode != Activity.RESULT_CANCELED) {
            switch(requestCode) {
                // Shows the bitmap stored at AvatarImageUtils.cropPath.
                case 162: {
                    showCapturedAvatar();
                    break;
                }
                // Camera capture finished: the image at capturePath is passed on to cropping.
                case 193: {
                    if(resultCode == Activity.RESULT_OK) {
                        AvatarImageUtils.startCrop(EditUserInfoActivity.this,
                                Uri.fromFile(new File(AvatarImageUtils.capturePath)));
                    }
                    break;
                }
                // The "type" extra chooses the next step and defaults to 1 when missing: 1 crops
                // the returned gallery path, 2 opens the camera.
                case 194: {
                    if(resultCode == Activity.RESULT_OK) {
                        int state = data.getIntExtra("type", 1);
                        if(state == 1) {
                            String avatarPath = data.getStringExtra("path");
                            if(!TextUtils.isEmpty(avatarPath)) {
                                AvatarImageUtils.startCropFromGallery(EditUserInfoActivity.this,
                                        Uri.fromFile(new File(avatarPath)));
                            }
                        }else if(state == 2) {
                            AvatarImageUtils.openCamera(EditUserInfoActivity.this);
                        }
                    }
                    break;
                }
                // The cropping flag is cleared after every crop result, whether the crop
                // succeeded, failed or was dismissed.
                case Crop.REQUEST_CROP: {
                    onCropResult(resultCode, data);
                    AvatarImageUtils.setCropping(false);
                    break;
                }
            }
            // Reached only for results that were not cancelled.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * avatarPath changes only when the bitmap loads; any exception is printed and both the view
     * and the previous avatarPath stay as they were.
     */
    public void showCapturedAvatar() {
        try {
            final Bitmap bitmap = AvatarImageUtils.loadBitmap(this, AvatarImageUtils.cropPath);
            if (bitmap != null) {
                userLogoView.setImageBitmap(bitmap);
                avatarPath = AvatarImageUtils.cropPath;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * RESULT_OK shows the cropped image and records its file path for upload; Crop.RESULT_ERROR
     * shows the crop error's message; any other code shows a cancel toast.
     */
    public void onCropResult(int resultCode, Intent result) {
        if (resultCode == RESULT_OK) {
            Uri mImageCaptureUri = Crop.getOutput(result);
            // Clearing the drawable first makes setImageURI reload the image even when the crop
            // output URI equals the previous one.
            userLogoView.setImageDrawable(null);
            userLogoView.setImageURI(mImageCaptureUri);
            // The resolved file path is what the commit step later uploads.
            avatarPath = UriPathUtils.getPath(this,mImageCaptureUri);
        } else if (resultCode == Crop.RESULT_ERROR) {
            Toast.makeText(EditUserInfoActivity.this,
                    Crop.getError(result).getMessage(),
                    Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(EditUserInfoActivity.this,
                    "取消",
                    Toast.LENGTH_SHORT).show();
        }
    }
}
