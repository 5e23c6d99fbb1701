/*
 * Runs an invitation screen with two tabs: the left one has five phone number fields, and the
 * right one lists users already invited. Number fields open one after another, the commit button
 * sends the valid numbers, and the server's reply clears the form and opens a share dialog. Every
 * server call goes through DataManager with ids 81, 82 or 83, and each reply comes back to
 * onResult, which dispatches on that id. A contact icon records its field index in shared state,
 * asks for the contacts permission if needed, opens the system picker, and onActivityResult writes
 * the picked contact's only number into that field.
 */
package com.pelvavik.fanscat.activity.type;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvavik.fanscat.R;
import com.pelvavik.fanscat.adapter.ItemViewFactory;
import com.pelvavik.fanscat.data.DataManager;
import com.pelvavik.fanscat.data.ResultCallback;
import com.pelvavik.fanscat.data.request.PhoneNumberListBody;
import com.pelvavik.fanscat.model.Advert;
import com.pelvavik.fanscat.model.InvitationList;
import com.pelvavik.fanscat.model.InvitedUser;
import com.pelvavik.fanscat.model.Notice;
import com.pelvavik.fanscat.stats.AppConstants;
import com.pelvavik.fanscat.utils.PermissionHelper;
import com.pelvavik.fanscat.utils.Utils;
import com.pelvavik.fanscat.view.widget.InvitationDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * Acts as its own click listener and as the DataManager callback, so every button and every server
 * reply lands in onClick or onResult.
 */
public class InvitationActivity extends Activity implements View.OnClickListener, ResultCallback {
    /**
     * Both tab containers stay in the layout, and refreshTabs only swaps which one is VISIBLE;
     * INVISIBLE keeps the hidden one's space.
     */
    private View tabLeft, tabRight;
    private TextView leftButton, rightButton, commitButton;
    private LinearLayout listLayout;
    /**
     * Starts true, so the number form is the first tab shown; only onClick changes it, and
     * refreshTabs repaints from it.
     */
    private boolean leftSelected = true;
    /**
     * The five number inputs, in fill order; each is enabled only after the one before it holds a
     * valid number.
     */
    EditText mobileOne, mobileTwo, mobileThree, mobileFour, mobileFive;
    /**
     * Set to 1 to 5 by startContactPick and read by fillContactNumber after the picker returns;
     * any other value fills no field.
     */
    private int contactIndex;

    private PermissionHelper permissionHelper;
    /**
     * Stays null until a successful reply 82; once set, switching to the right tab no longer sends
     * the request.
     */
    private InvitationList invitationList;
    /**
     * True from a contact icon tap until onActivityResult; a permission grant reopens the picker
     * only while it is set.
     */
    private boolean awaitingContact;

    @Override
    public void onResume() {
        super.onResume();
        // The page name is the class name, and onPause ends the same name, so each visible period
        // is reported as one page visit.
        MobclickAgent.onPageStart(InvitationActivity.class.getName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(InvitationActivity.class.getName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invitation);
        AppConstants.reportEvent(this, "invitation_page_enter");

        // Api≥19时，初始化状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            //设置透明状态栏,这样才能让 ContentView 向上
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // The placeholder at the top of the layout takes the status bar's height, reserving
            // the strip that the translucent bar now overlaps.
            View statusBar = findViewById(R.id.activity_layout_status_bar);
            ViewGroup.LayoutParams params = statusBar.getLayoutParams();
            params.height = Utils.getStatusBarHeight(this);
        }

        // The permission helper must exist before any contact icon can be tapped, and initViews
        // must follow setContentView because it looks up views.
        initHelper();
        initViews();
    }

    private void initHelper() {
        permissionHelper = new PermissionHelper(this);
    }

    private void initViews() {
        findViewById(R.id.activity_invitation_iv_back_logo).setOnClickListener(this);
        tabLeft = findViewById(R.id.activity_invitation_layout_tab_left);
        tabRight = findViewById(R.id.activity_invitation_layout_tab_right);
        listLayout = (LinearLayout) findViewById(R.id.activity_invitation_layout_list);

        leftButton = (TextView) findViewById(R.id.activity_invitation_btn_left);
        leftButton.setOnClickListener(this);
        rightButton = (TextView) findViewById(R.id.activity_invitation_btn_right);
        rightButton.setOnClickListener(this);
        commitButton = (TextView) findViewById(R.id.activity_invitation_btn_commit);
        commitButton.setOnClickListener(this);

        mobileOne = (EditText) findViewById(R.id.activity_invitation_et_mobile_one);
        mobileOne.addTextChangedListener(oneWatcher);
        mobileTwo = (EditText) findViewById(R.id.activity_invitation_et_mobile_two);
        mobileTwo.addTextChangedListener(twoWatcher);
        mobileThree = (EditText) findViewById(R.id.activity_invitation_et_mobile_three);
        mobileThree.addTextChangedListener(threeWatcher);
        mobileFour = (EditText) findViewById(R.id.activity_invitation_et_mobile_four);
        mobileFour.addTextChangedListener(fourWatcher);
        mobileFive = (EditText) findViewById(R.id.activity_invitation_et_mobile_five);
        mobileFive.addTextChangedListener(fiveWatcher);

        findViewById(R.id.activity_invitation_iv_contact_logo_one).setOnClickListener(this);
        findViewById(R.id.activity_invitation_iv_contact_logo_two).setOnClickListener(this);
        findViewById(R.id.activity_invitation_iv_contact_logo_three).setOnClickListener(this);
        findViewById(R.id.activity_invitation_iv_contact_logo_four).setOnClickListener(this);
        findViewById(R.id.activity_invitation_iv_contact_logo_five).setOnClickListener(this);

        // Start state: only the first field is editable (and focused), and commit stays disabled
        // until that field holds a valid number.
        setFieldEnabled(mobileOne, true);
        setFieldEnabled(mobileTwo, false);
        setFieldEnabled(mobileThree, false);
        setFieldEnabled(mobileFour, false);
        setFieldEnabled(mobileFive, false);
        setCommitEnabled(false);

        // With leftSelected still true, this paints the left button as selected and shows the
        // number form.
        refreshTabs();
    }

    /**
     * The selected button gets an orange background with white text, and the other gets red with
     * yellow text. Rows for the right tab are built only when the list has loaded, the container
     * is still empty and the list has at least one entry, so later calls reuse the rows already
     * added.
     */
    private void refreshTabs() {
        if (leftSelected) {
            leftButton.setBackgroundColor(Color.parseColor("#ff8900"));
            leftButton.setTextColor(Color.WHITE);
            rightButton.setBackgroundColor(Color.parseColor("#c50b17"));
            rightButton.setTextColor(Color.parseColor("#feda5b"));
            tabLeft.setVisibility(View.VISIBLE);
            tabRight.setVisibility(View.INVISIBLE);
        } else {
            leftButton.setBackgroundColor(Color.parseColor("#c50b17"));
            leftButton.setTextColor(Color.parseColor("#feda5b"));
            rightButton.setBackgroundColor(Color.parseColor("#ff8900"));
            rightButton.setTextColor(Color.WHITE);
            tabLeft.setVisibility(View.INVISIBLE);
            tabRight.setVisibility(View.VISIBLE);

            // Example: the first right-tab tap sends request 82 and shows an empty tab; if reply
            // 82 arrives while the right tab is still selected, refreshTabs runs again and adds
            // one row per invited user. If the user has gone back to the left tab, the rows are
            // built on the next right-tab tap instead.
            if (invitationList != null && listLayout.getChildCount() == 0 && invitationList.invitations.size() > 0) {
                for (InvitedUser invitedUser : invitationList.invitations) {
                    View view = ItemViewFactory.createInvitation(getLayoutInflater(), invitedUser, new InviteAgainClick(this));
                    listLayout.addView(view);
                }
            }
        }
    }

    /**
     * Request 81 carries the collected numbers as its body, and this activity is both the context
     * and the callback for the reply.
     */
    private void requestPhoneNumbers(ArrayList<String> mobiles) {
        DataManager.RequestInfo requestInfo = new DataManager.RequestInfo();
        requestInfo.body = new PhoneNumberListBody(mobiles);
        DataManager.getInstance().request(this, 81, this, requestInfo);
    }

    /**
     * Request 82 needs no body; its reply fills invitationList.
     */
    private void requestInvitationList() {
        DataManager.getInstance().request(this, 82, this, null);
    }

    /**
     * Package-visible, unlike the other two requests; reply 83 shows the share dialog with an
     * Advert's text and link.
     */
    final void requestInvitationShare() {
        DataManager.getInstance().request(this, 83, this, null);
    }

    private void showInvitationDialog(String text, String linkUrl) {
        final InvitationDialog dialog = new InvitationDialog(this, text, linkUrl);
        // The button listener gets the same text and link as the dialog, plus the dialog itself.
        dialog.setBtnListener(new InvitationShareClick(this, text, linkUrl, dialog));
        dialog.show();
    }

    /**
     * Clearing each field fires its watcher, so the enable calls after the clearing put the fields
     * back into the start state whatever the watchers changed.
     */
    private void resetForm() {
        setCommitEnabled(false);
        mobileOne.setText("");
        mobileTwo.setText("");
        mobileThree.setText("");
        mobileFour.setText("");
        mobileFive.setText("");
        setFieldEnabled(mobileOne, true);
        setFieldEnabled(mobileTwo, false);
        setFieldEnabled(mobileThree, false);
        setFieldEnabled(mobileFour, false);
        setFieldEnabled(mobileFive, false);
    }

    @Override
    public void onResult(int requestId, DataManager.DataResponse response) {
        // These ids must stay in step with the ones passed in requestPhoneNumbers (81),
        // requestInvitationList (82) and requestInvitationShare (83). A failed reply, or one with an
        // unexpected entity type, is ignored.
        if (requestId == 81) {
            if (response.success && response.entities instanceof Notice) {
                Notice notice = (Notice) response.entities;
                // The form is emptied before the dialog opens, so the sent numbers are gone once
                // the dialog closes.
                resetForm();
                showInvitationDialog(notice.content, notice.linkUrl);
            }
        } else if (requestId == 82) {
            if (response.success && response.entities instanceof InvitationList) {
                invitationList = (InvitationList) response.entities;
                refreshTabs();
            }
        } else if (requestId == 83) {
            if (response.success && response.entities instanceof Advert) {
                Advert advert = (Advert) response.entities;
                showInvitationDialog(advert.content, advert.linkUrl);
            }
        }
    }

    private void checkPermissionAndPick(String permission, int permissionRequestCode) {
        // Without the permission this only requests it and returns; the picker is opened later
        // from onRequestPermissionsResult.
        if (!permissionHelper.hasPermission(permission)) {
            permissionHelper.requestPermission(permission, permissionRequestCode);
        } else {
            // Only code 1 opens the contact picker. Any other code with permission already granted
            // does nothing. When permission is missing, this call only requests it, and
            // onRequestPermissionsResult opens the picker after the grant.
            switch (permissionRequestCode) {
                case 1:
                    Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                    // Request code 0 is never checked in onActivityResult, which treats any
                    // RESULT_OK as a contact pick.
                    startActivityForResult(intent, 0);
                    break;
            }
        }
    }

    /**
     * The index matches the field order, 1 for mobileOne through 5 for mobileFive, and the flag
     * marks that a pick is pending.
     */
    private void startContactPick(int index) {
        contactIndex = index;
        awaitingContact = true;
        checkPermissionAndPick(Manifest.permission.READ_CONTACTS, 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults array, as when the permission prompt is dismissed, counts as a
        // denial. A grant for code 1 with a pick pending runs the check again, which now finds the
        // permission and opens the picker.
        if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
            if (requestCode == 1 && awaitingContact) checkPermissionAndPick(Manifest.permission.READ_CONTACTS, 1);
        } else {
            // Any denial, for any request code, goes to the helper.
            permissionHelper.onPermissionDenied();
        }
    }

    private void setCommitEnabled(boolean enabled) {
        if (enabled) {
            commitButton.setEnabled(true);
            // A disabled button is drawn at 30% opacity and an enabled one at full opacity.
            commitButton.setAlpha(1.0f);
        } else {
            commitButton.setEnabled(false);
            commitButton.setAlpha(0.3f);
        }
    }

    private void setFieldEnabled(EditText editText, boolean enabled) {
        if (enabled) {
            editText.setEnabled(true);
            editText.setAlpha(1.0f);
            // Enabling also takes focus, so each newly opened field becomes the one being typed
            // in.
            editText.requestFocus();
        } else {
            editText.setEnabled(false);
            editText.setAlpha(0.3f);
        }
    }

    /**
     * Watchers' hook: a valid number in a field turns the next field on, anything else turns it
     * off; the first field also turns the commit button on or off.
     */
    void enableNextField(EditText field, boolean valid) {
        // Example: a valid number in field one enables field two and the commit button. If field
        // one then becomes invalid, only field two and commit turn off, while fields three to five
        // keep their state. Field five has no next field, so it changes nothing here.
        if (field == mobileOne) {
            setFieldEnabled(mobileTwo, valid);
            setCommitEnabled(valid);
        } else if (field == mobileTwo) {
            setFieldEnabled(mobileThree, valid);
        } else if (field == mobileThree) {
            setFieldEnabled(mobileFour, valid);
        } else if (field == mobileFour) {
            setFieldEnabled(mobileFive, valid);
        }
    }

    /**
     * Marks the first field: red text while it holds a number that is not (yet) a valid one.
     */
    void updateMobileTip(boolean valid) {
        mobileOne.setTextColor(valid ? Color.BLACK : Color.RED);
    }

    /**
     * Field initialisers run when the activity is constructed, before onCreate, so the watchers
     * exist by the time initViews attaches them.
     */
    TextWatcher oneWatcher = new MobileTextWatcher(this);
    TextWatcher twoWatcher = new MobileTwoWatcher(this);
    TextWatcher threeWatcher = new MobileThreeWatcher(this);
    TextWatcher fourWatcher = new MobileFourWatcher(this);
    TextWatcher fiveWatcher = new MobileFiveWatcher(this);

    /**
     * Each field is checked again at send time, and blank or invalid ones are skipped. Example:
     * fields one and three valid and field two cleared gives a list of two numbers, in field
     * order.
     */
    private void submitPhoneNumbers() {
        ArrayList<String> mobiles = new ArrayList<String>();
        String mobile = mobileOne.getText().toString();
        if (Utils.isMobileNO(mobile)) mobiles.add(mobile);
        mobile = mobileTwo.getText().toString();
        if (Utils.isMobileNO(mobile)) mobiles.add(mobile);
        mobile = mobileThree.getText().toString();
        if (Utils.isMobileNO(mobile)) mobiles.add(mobile);
        mobile = mobileFour.getText().toString();
        if (Utils.isMobileNO(mobile)) mobiles.add(mobile);
        mobile = mobileFive.getText().toString();
        if (Utils.isMobileNO(mobile)) mobiles.add(mobile);
        requestPhoneNumbers(mobiles);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_invitation_iv_back_logo:
                finish();
                break;
            case R.id.activity_invitation_btn_left:
                // Tapping the tab that is already selected does nothing.
                if (!leftSelected) {
                    leftSelected = true;
                    refreshTabs();
                }
                break;
            case R.id.activity_invitation_btn_right:
                if (leftSelected) {
                    leftSelected = false;
                    // The first switch to the right tab also sends the request; reply 82 fills the
                    // list. Until a reply arrives, each switch back to the right tab asks again.
                    if (invitationList == null) requestInvitationList();
                    refreshTabs();
                }
                break;
            case R.id.activity_invitation_iv_contact_logo_one:
                // Contact icons act only on enabled fields, so the picker cannot fill a field that
                // is still locked.
                if (mobileOne.isEnabled()) startContactPick(1);
                break;
            case R.id.activity_invitation_iv_contact_logo_two:
                if (mobileTwo.isEnabled()) startContactPick(2);
                break;
            case R.id.activity_invitation_iv_contact_logo_three:
                if (mobileThree.isEnabled()) startContactPick(3);
                break;
            case R.id.activity_invitation_iv_contact_logo_four:
                if (mobileFour.isEnabled()) startContactPick(4);
                break;
            case R.id.activity_invitation_iv_contact_logo_five:
                if (mobileFive.isEnabled()) startContactPick(5);
                break;
            case R.id.activity_invitation_btn_commit:
                submitPhoneNumbers();
                break;
        }
    }

    private void handleContacts(ArrayList<String> numbers) {
        // A contact with no numbers, or with more than one, leaves the fields unchanged.
        if (numbers.size() == 1) {
            String s = numbers.get(0);
            fillContactNumber(s);
        }
    }

    private void fillContactNumber(String number) {
        // setText fires that field's watcher, just as if the number had been typed.
        switch (contactIndex) {
            case 1:
                mobileOne.setText(number);
                break;
            case 2:
                mobileTwo.setText(number);
                break;
            case 3:
                mobileThree.setText(number);
                break;
            case 4:
                mobileFour.setText(number);
                break;
            case 5:
                mobileFive.setText(number);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cleared for every result, including a cancelled pick, so a later permission grant does
        // not reopen the picker.
        awaitingContact = false;
        if (resultCode == Activity.RESULT_OK) {
            try {
                ContentResolver cr = getContentResolver();
                Uri contactData = data.getData();
                // The first row of the picked contact gives its _ID, which then selects that
                // contact's rows in the phone table.
                Cursor cursor = managedQuery(contactData, null, null, null, null);
                cursor.moveToFirst();
                cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                // The contact id is bound through the "?" placeholder rather than joined into the
                // selection text.
                Cursor phone = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{contactId}, null);

                ArrayList<String> numbers = new ArrayList<String>();
                // Collects every phone number stored for the contact; the count decides in
                // handleContacts whether any field is filled.
                while (phone.moveToNext()) {
                    String usernumber = phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    Log.e("meili", "usernumber = " + usernumber);
                    numbers.add(usernumber);
                }
                phone.close();
                handleContacts(numbers);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("meili", "error = " + e.getMessage());
            }
        }
    }
}
