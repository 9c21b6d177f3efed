package com.valsanix.smartflow.ica_smartflow.ui.activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Parcelable;
import com.valsanix.smartflow.ica_smartflow.datamodels.GroupListDataModel;
import com.valsanix.smartflow.ica_smartflow.datamodels.InfoHolder;
import com.valsanix.smartflow.ica_smartflow.datamodels.StringListDataModel;
import com.valsanix.smartflow.ica_smartflow.utils.Enums;

public class CreateGroupDeclarationActivity extends BaseActivity {

    InfoHolder infoHolderMain = null;
    /**
     * Handlers read entry 0, so the list must hold at least one group before any save or submit
     * arrives.
     */
    GroupListDataModel grouplist = new GroupListDataModel();
    boolean isBackButtonPressed = false;
    // Reacts to finish, save and submit broadcasts for the group declaration screen.
    class ResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context ctx, Intent intent) {
            // Every broadcast reaching this receiver must carry an action, since it is compared
            // without a null check. Matching ignores case.
            if (intent.getAction().equalsIgnoreCase("filter.killYourselfNow")) {
                finish();
                // Passing 0 for both animations makes the screen close without a transition.
                overridePendingTransition(0, 0);
            }
            else if (intent.getAction().equalsIgnoreCase("filter.KillThis")) {
                String metaDataPageName=intent.getStringExtra("metadataPageName");
                // Only the page whose simple class name matches the extra closes, so other screens
                // ignore this request. The extra must be present.
                if( metaDataPageName.equalsIgnoreCase(CreateGroupDeclarationActivity.class.getSimpleName()) ) {
                    finish();
                    overridePendingTransition(0, 0);
                }
            }
            else if (intent.getAction().equalsIgnoreCase("filterbrUI.declarationsaveasdraft")) {
                // The trip type is only adjusted when the save was triggered by the back button;
                // other saves keep it as it is.
                if(isBackButtonPressed) {
                    switch (infoHolderMain.getScreenMode()) {
                        case UPDATE_GROUP_DECLARATION:
                            // When updating, a submitted declaration stays Submitted and anything
                            // else becomes Draft.
                            if(grouplist.getListData().get(0).getTrip_type().equalsIgnoreCase(Enums.DeclarationType.Submitted.name())) {
                                grouplist.getListData().get(0).setTrip_type(Enums.DeclarationType.Submitted.name());
                            }else{
                                grouplist.getListData().get(0).setTrip_type(Enums.DeclarationType.Draft.name());
                            }
                            break;
                        // An editable preview never downgrades a submitted declaration, and other
                        // types are left unchanged.
                        case GROUP_DECLARATION_PREVIEW_MODE_EDITABLE:
                            if(grouplist.getListData().get(0).getTrip_type().equalsIgnoreCase(Enums.DeclarationType.Submitted.name())) {
                                grouplist.getListData().get(0).setTrip_type(Enums.DeclarationType.Submitted.name());
                            }
                            break;
                        default:
                            // Every other screen mode always saves as Draft.
                            grouplist.getListData().get(0).setTrip_type(Enums.DeclarationType.Draft.name());
                            break;
                    }
                }
                // Waits one second on this thread's looper before continuing after the auto-save.
                Handler handler = new Handler();
                handler.postDelayed(() -> {
                    startActivityAfterAutoSave();
                }, 1000);
            }
            else if (intent.getAction().equalsIgnoreCase("filterbrUI.declarationgroupsaveasdraft")) {
                Handler handler = new Handler();
                handler.postDelayed(() -> {
                    startActivityAfterAutoSave();
                }, 1000);
            }else if (intent.getAction().equalsIgnoreCase("filterbrUI.declarationsave")) {
                Intent intent1=new Intent("filterbrDB.groupsave");
                // Only the first group entry is sent, and it must implement Parcelable or the cast
                // throws.
                intent1.putExtra("userDataMetaData", (Parcelable) grouplist.getListData().get(0));
                // Only receivers holding this permission get the broadcast.
                sendBroadcast(intent1, "com.idemia.eac.permission.BCSR");
            }else if (intent.getAction().equalsIgnoreCase("filterbrUI.groupsave")) {
                // Nothing to do once the group is saved
            }else if (intent.getAction().equalsIgnoreCase("filterbrUI.submitdeclaration")) {
            // Submit Declaration
                String groupId = grouplist.getListData().get(0).getGroupUniqueNumber();
                // The database side receives the group id wrapped in a string list rather than a
                // bare string.
                StringListDataModel temp = new StringListDataModel();
                temp.add(groupId);
                Intent intent1 = new Intent("filterbrDB.groupsubmit");
                intent1.putExtra("userDataMetaData", temp);
                sendBroadcast(intent1, "com.idemia.eac.permission.BCSR");
            }else if (intent.getAction().equalsIgnoreCase("filterbrUI.groupsubmit")) {
                // Display Barcode
                Handler handler = new Handler();
                handler.postDelayed(() -> {
                    InfoHolder temp = new InfoHolder(infoHolderMain.getProfileId(), Enums.EnumMaps.GROUP_DECLARATION_QR_PREVIEW_MODE);
                    temp.setDeclarationIds(getDeclarationIds());
                    // The first entry is marked Submitted before being passed to the barcode
                    // screen.
                    grouplist.getListData().get(0).setTrip_type(Enums.DeclarationType.Submitted.name());
                    temp.setGroupListDataModel(grouplist);
                    Intent intent2 = new Intent(CreateGroupDeclarationActivity.this, BarCodeDisplayActivity.class);
                    intent2.putExtra("infoobject", temp);
                    startActivity(intent2);
                    finish();
                    overridePendingTransition(0, 0);
                }, 1000);
            }

        }
    }

}
