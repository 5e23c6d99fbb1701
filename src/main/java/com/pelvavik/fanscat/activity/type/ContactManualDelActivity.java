/*
 * Lists the device's contacts and lets the user delete them one at a time or select several, or
 * all, and delete those together. Loading and batch deletion each run on a new background thread,
 * after READ_CONTACTS (code 1) or WRITE_CONTACTS (code 2) is checked. When a permission has to be
 * requested, onRequestPermissionsResult continues the same step once it is granted. The contacts
 * list, each contact's selected flag and allSelected together hold the screen's state, and
 * refreshList rebuilds the select-all control and the adapter items from them after every change.
 */
package com.pelvavik.fanscat.activity.type;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvavik.fanscat.R;
import com.pelvavik.fanscat.adapter.AdapterItems.ViewItem;
import com.pelvavik.fanscat.adapter.type.ContactManualDelAdapter;
import com.pelvavik.fanscat.data.request.ItemInfo;
import com.pelvavik.fanscat.stats.AppConstants;
import com.pelvavik.fanscat.utils.ContactsUtils;
import com.pelvavik.fanscat.utils.DialogUtils;
import com.pelvavik.fanscat.utils.PermissionHelper;
import com.pelvavik.fanscat.utils.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 描述：手动清理联系人
 */
public class ContactManualDelActivity extends Activity implements View.OnClickListener, ContactManualDelAdapter.ContactActionListener {

    private ListView listView;
    private ContactManualDelAdapter adapter;
    private TextView checkableText;
    private ImageView selectAllCheckbox;
    private View selectAllLayout, deleteButton;
    View emptyLayout;
    private PermissionHelper permissionHelper;
    /**
     * The list refreshList renders, and the list that the select and delete actions read and
     * change.
     */
    ArrayList<ItemInfo> contacts = new ArrayList<ItemInfo>();
    /**
     * Tracks only the select-all toggle; selecting single contacts through onSelectClick does not
     * change it.
     */
    private boolean allSelected = false;
    /**
     * The select-all row is shown only when this is true and the list is non-empty.
     */
    boolean showSelectAll = false;

    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(ContactManualDelActivity.class.getName());
        MobclickAgent.onResume(this);
    }

    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(ContactManualDelActivity.class.getName());
        MobclickAgent.onPause(this);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_manual_del);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                                 WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            findViewById(R.id.activity_layout_status_bar).getLayoutParams().height = Utils.getStatusBarHeight(this);
        }
        initPermissionHelper();
        initViews();
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:
                // An empty grantResults array, as happens when the request is interrupted, is
                // handled as a denial.
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    loadContacts();
                } else {
                    // On denial the spinner started in initViews is stopped and the empty layout
                    // is shown, since no contacts will load.
                    Utils.stopLoadingAnimation(findViewById(R.id.loading_layout));
                    emptyLayout.setVisibility(View.VISIBLE);
                    permissionHelper.onPermissionDenied();
                }
                break;
            case 2:
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    startDeleteThread();
                } else {
                    // Closes the progress dialog that deleteSelected opened before it asked for
                    // the permission.
                    DialogUtils.dismissProgressDialog();
                    permissionHelper.onPermissionDenied();
                }
                break;
        }
    }

    private void initPermissionHelper() {
        permissionHelper = new PermissionHelper(this);
    }

    private void initViews() {
        selectAllLayout = findViewById(R.id.activity_contact_manual_del_selectall_layout);
        selectAllLayout.setOnClickListener(this);
        deleteButton = findViewById(R.id.activity_contact_manual_del_selected_btn);
        deleteButton.setOnClickListener(this);
        checkableText = (TextView) findViewById(R.id.activity_contact_manual_del_checkable_text);
        selectAllCheckbox = (ImageView) findViewById(R.id.activity_contact_manual_del_selectall_checkable);
        emptyLayout = findViewById(R.id.activity_contact_manual_empty_layout);
        findViewById(R.id.activity_contact_manual_del_iv_home_logo).setOnClickListener(this);

        listView = (ListView) findViewById(R.id.activity_contact_manual_del_listview);
        // The android.R.id.empty view is shown whenever the adapter has no items.
        listView.setEmptyView(findViewById(android.R.id.empty));
        listView.setCacheColorHint(0);
        adapter = new ContactManualDelAdapter(this);
        adapter.setListener(this);
        listView.setAdapter(adapter);
        // The spinner starts before the permission check, so the denial branch of
        // onRequestPermissionsResult has to stop it.
        Utils.startLoadingAnimation(findViewById(R.id.loading_layout));
        runWithPermission(android.Manifest.permission.READ_CONTACTS, 1);
    }

    /**
     * Code 1 loads contacts and code 2 runs the batch delete; while the permission is missing,
     * onRequestPermissionsResult takes over with the same code.
     */
    private void runWithPermission(final String permission, final int requestCode) {
        if (!permissionHelper.hasPermission(permission)) {
            permissionHelper.requestPermission(permission, requestCode);
        } else {
            if (requestCode == 1) {
                loadContacts();
            } else if (requestCode == 2) {
                startDeleteThread();
            }
        }
    }

    private void loadContacts() {
        // Each call starts a new thread, and the task receives this activity.
        new Thread(new ContactLoadTask(this)).start();
    }

    /**
     * It updates views, so it must be called on the main thread.
     */
    final void refreshList() {

        if (allSelected) {
            checkableText.setText("取消");
            selectAllCheckbox.setImageResource(R.drawable.ic_radio_button_checked);
        } else {
            checkableText.setText("全选");
            selectAllCheckbox.setImageResource(R.drawable.ic_radio_button_uncheck);
        }

        // INVISIBLE keeps the row's space in the layout, so the list does not shift when the row
        // appears; with showSelectAll true but 0 contacts the row stays hidden.
        if (showSelectAll && contacts.size() > 0) {
            selectAllLayout.setVisibility(View.VISIBLE);
        } else {
            selectAllLayout.setVisibility(View.INVISIBLE);
        }

        ArrayList<ViewItem> items = new ArrayList<>();
        for (ItemInfo contact : contacts) {
            ViewItem viewItem = new ViewItem(contact, 0);
            items.add(viewItem);
        }
        adapter.setItems(items);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_contact_manual_del_iv_home_logo:
                finish();
                break;
            case R.id.activity_contact_manual_del_selectall_layout:

                // Each tap sets every contact to the new state and overrides single picks; with 2
                // of 5 selected and allSelected false, one tap selects all 5.
                allSelected = !allSelected;
                for (ItemInfo contact : contacts) {
                    if (allSelected) {
                        contact.selected = true;
                    } else {
                        contact.selected = false;
                    }
                }
                refreshList();

                break;
            case R.id.activity_contact_manual_del_selected_btn:
                // Counts the selected contacts, so a batch delete with nothing selected shows a
                // toast instead of starting.
                int selectCount = 0;
                for (ItemInfo contact : contacts) {
                    if (contact.selected) {
                        selectCount++;
                    }
                }
                if (selectCount > 0) {
                    deleteSelected();
                } else {
                    Toast.makeText(this, "请选择要删除的联系人",
                        Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDeleteClick(ItemInfo contact) {
        try {
            // Deletes by the contact's title. The entry leaves the list only if this call does not
            // throw; on an exception the stack trace is printed and the list is unchanged.
            ContactsUtils.deleteContactByName(this, contact.title);
            contacts.remove(contact);
            refreshList();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onSelectClick(ItemInfo contact) {
        // Flips only this contact and leaves allSelected as it is.
        contact.selected = !contact.selected;
        refreshList();
    }

    private void startDeleteThread() {
        new Thread(new ContactDeleteTask(this)).start();
    }

    private void deleteSelected() {
        AppConstants.reportEvent(this, "fans_del_by_sel");

        // The dialog opens before the permission check, so it stays up during the prompt and is
        // dismissed in onRequestPermissionsResult if the permission is denied.
        DialogUtils.showProgressDialog(this, "联系人清理中...");
        runWithPermission(android.Manifest.permission.WRITE_CONTACTS, 2);
    }
}
