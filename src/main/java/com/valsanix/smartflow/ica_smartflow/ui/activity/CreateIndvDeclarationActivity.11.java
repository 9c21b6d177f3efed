package com.valsanix.smartflow.ica_smartflow.ui.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valsanix.smartflow.ica_smartflow.database.ContentProviderManager;
import com.valsanix.smartflow.ica_smartflow.datamodels.BaseListDataModel;
import com.valsanix.smartflow.ica_smartflow.datamodels.InfoHolder;
import com.valsanix.smartflow.ica_smartflow.datamodels.TripDataModel;
import com.valsanix.smartflow.ica_smartflow.ui.view.BottomNavigationBar;
import com.valsanix.smartflow.ica_smartflow.utils.Enums$ChapterIdentifiers;
import com.valsanix.smartflow.ica_smartflow.utils.Enums$EnumMaps;
import com.valsanix.smartflow.ica_smartflow.utils.Enums$TextMapping;
import com.idemia.eac.R;
import java.util.HashMap;
import java.util.List;

public class CreateIndvDeclarationActivity extends BaseActivity {
    InfoHolder infoHolderMain = null;
    BaseListDataModel declarationObjects = new BaseListDataModel();
    private LayoutInflater layoutInflater;
    String selectedChapter = "";
    private BottomNavigationBar bottomNavigationBar;
    private ViewGroup contentContainer;
    HashMap<String, LinearLayout> chaptersMap = new HashMap<>();
    /**
     * The trip index starts at 1 and is lowered by one for each deleted trip.
     */
    int trip_index=1;

    class ResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            intent.getExtras();
            // Broadcast actions are matched case-insensitively. This action closes the screen with
            // no exit animation.
            if (intent.getAction().equalsIgnoreCase("filter.killYourselfNow")) {
                CreateIndvDeclarationActivity.this.finish();
                CreateIndvDeclarationActivity.this.overridePendingTransition(0,0);
            } else if (intent.getAction().equalsIgnoreCase("filter.KillThis")) {
                // This action closes only the screen whose simple class name matches the extra.
                // The extra must be present, or the comparison throws.
                if (intent.getStringExtra("metadataPageName").equalsIgnoreCase(CreateIndvDeclarationActivity.class.getSimpleName())) {
                    CreateIndvDeclarationActivity.this.finish();
                    CreateIndvDeclarationActivity.this.overridePendingTransition(0,0);
                }
            } else if (intent.getAction().equalsIgnoreCase("filterbrUI.profilesave")) {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        // Profile id -1 is passed here, and the current screen mode is carried
                        // over.
                        InfoHolder infoHolder = new InfoHolder(-1, CreateIndvDeclarationActivity.this.infoHolderMain.getScreenMode());
                        Intent barcodeIntent = new Intent(CreateIndvDeclarationActivity.this, BarCodeDisplayActivity.class);
                        barcodeIntent.putExtra("infoobject", infoHolder);
                        CreateIndvDeclarationActivity.this.startActivity(barcodeIntent);
                        CreateIndvDeclarationActivity.this.finish();
                        CreateIndvDeclarationActivity.this.overridePendingTransition(0,0);
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                CreateIndvDeclarationActivity.this.showHideProgress(false, false, new Enums$TextMapping[0]);
                            }
                        }, 500);
                    }
                }, 1000);
            } else if (intent.getAction().equalsIgnoreCase("filterbrUI.declarationsave")) {
                // A saved declaration is submitted right away, with no delay.
                CreateIndvDeclarationActivity.this.submitEde();
            } else if (intent.getAction().equalsIgnoreCase("filterbrUI.declarationsaveasdraft")) {
                // After a draft save, the screen is rebuilt following a one-second delay.
                Handler handler2 = new Handler();
                handler2.postDelayed(new Runnable() {
                    public void run() {
                        CreateIndvDeclarationActivity.this.createActivityAfterSave();
                    }
                }, 1000);
            } else if (intent.getAction().equalsIgnoreCase("filterbrUI.submitdeclaration")) {
                // The QR preview receives the profile id and the ids of every declaration
                // currently held.
                InfoHolder infoHolder = new InfoHolder(CreateIndvDeclarationActivity.this.infoHolderMain.getProfileId(), Enums$EnumMaps.CREATE_DECLARATION_QR_PREVIEW_MODE);
                infoHolder.setDeclarationIds(CreateIndvDeclarationActivity.this.getDeclarationIds());
                Intent barcodeIntent = new Intent(CreateIndvDeclarationActivity.this, BarCodeDisplayActivity.class);
                barcodeIntent.putExtra("infoobject", infoHolder);
                CreateIndvDeclarationActivity.this.startActivity(barcodeIntent);
                CreateIndvDeclarationActivity.this.finish();
                CreateIndvDeclarationActivity.this.overridePendingTransition(0,0);
            } else if (intent.getAction().equalsIgnoreCase("filterbrUI.updatemanagedeclarations")) {
                // The progress indicator is shown and the old content is cleared before the
                // delayed reload, so stale chapters are not visible while data is fetched.
                CreateIndvDeclarationActivity.this.showHideProgress(true, false, new Enums$TextMapping[0]);
                CreateIndvDeclarationActivity.this.contentContainer.removeAllViews();
                // 8 is View.GONE, so the bottom bar also gives up its layout space.
                CreateIndvDeclarationActivity.this.bottomNavigationBar.setVisibility(8);
                Handler handler3 = new Handler();
                handler3.postDelayed(new Runnable() {
                    public void run() {
                        CreateIndvDeclarationActivity.this.declarationObjects.getListData().clear();
                        // The list is cleared and refilled in place rather than replaced, so
                        // adapters that hold a reference to it keep seeing current data.
                        CreateIndvDeclarationActivity.this.declarationObjects.getListData().addAll(new ContentProviderManager().getDeclarationsByProfileId(CreateIndvDeclarationActivity.this, CreateIndvDeclarationActivity.this.infoHolderMain.getProfileId()).getListData());
                        // When the profile has no declarations left, the empty-state barcode
                        // screen is opened and this activity closes instead of rendering an empty
                        // spinner.
                        if (CreateIndvDeclarationActivity.this.declarationObjects.getListData().size() <= 0) {
                            InfoHolder infoHolder = new InfoHolder(CreateIndvDeclarationActivity.this.infoHolderMain.getProfileId(), Enums$EnumMaps.MANAGE_DECLARATION_EMPTY);
                            Intent barcodeIntent = new Intent(CreateIndvDeclarationActivity.this, BarCodeDisplayActivity.class);
                            barcodeIntent.putExtra("infoobject", infoHolder);
                            CreateIndvDeclarationActivity.this.startActivity(barcodeIntent);
                            CreateIndvDeclarationActivity.this.showHideProgress(false, false, new Enums$TextMapping[0]);
                            CreateIndvDeclarationActivity.this.finish();
                            CreateIndvDeclarationActivity.this.overridePendingTransition(0,0);
                            return;
                        }
                        // A chapter that no longer exists in the reloaded data is cleared so the
                        // rebuilt spinner does not try to restore a selection that is gone.
                        if (CreateIndvDeclarationActivity.this.declarationObjects.indexOf(CreateIndvDeclarationActivity.this.selectedChapter) == -1) {
                            CreateIndvDeclarationActivity.this.selectedChapter = "";
                        }
                        // The chapter views are rebuilt from scratch, so the cached layouts are
                        // dropped first.
                        CreateIndvDeclarationActivity.this.chaptersMap.clear();
                        CreateIndvDeclarationActivity.this.createSpinnerLayout();
                    }
                }, 500);
            }
        }
    }

    /**
     * This adapter shows chapter names from dec_list and offers a delete button for trip entries.
     */
    public class CustomAdapter extends BaseAdapter {
        LayoutInflater inflater;
        List<String> dec_list;

        // Removes the trip and renumbers the following trips so the numbering stays contiguous
        private void UpdateTripText(final TripDataModel cItem) {

            String string = cItem.getChapter().getChapterText();
            // Trip 3 is the last trip, so no other trip needs renaming and only the index is
            // lowered.
            if(string.startsWith("Trip 3")){
                dec_list.remove(cItem.getChapter().getChapterText());
                CreateIndvDeclarationActivity.this.declarationObjects.getListData().remove(cItem);
                CreateIndvDeclarationActivity.this.trip_index--;
            }
            else if(string.startsWith("Trip 2")){
                new BaseListDataModel();
                dec_list.remove(cItem.getChapter().getChapterText());
                for (int i = 0; i < CreateIndvDeclarationActivity.this.declarationObjects.getListData().size(); i++) {
                    if (CreateIndvDeclarationActivity.this.declarationObjects.getModel(i).getChapter().getChapterText().startsWith("Trip 3")){
                        // The rename replaces only the text "Trip 3", so any suffix after the trip
                        // number is kept.
                        string = CreateIndvDeclarationActivity.this.declarationObjects.getModel(i).getChapter().getChapterText().replace("Trip 3","Trip 2");
                        CreateIndvDeclarationActivity.this.declarationObjects.getModel(i).getChapter().setChapterText(string);
                    }
                }

                CreateIndvDeclarationActivity.this.trip_index--;
            }else if(string.startsWith("Trip 1")){
                dec_list.remove(cItem.getChapter().getChapterText());
                for (int i = 0; i < CreateIndvDeclarationActivity.this.declarationObjects.getListData().size(); i++) {
                    if (CreateIndvDeclarationActivity.this.declarationObjects.getModel(i).getChapter().getChapterText().startsWith("Trip 3")){
                        string = CreateIndvDeclarationActivity.this.declarationObjects.getModel(i).getChapter().getChapterText().replace("Trip 3","Trip 2");
                        CreateIndvDeclarationActivity.this.declarationObjects.getModel(i).getChapter().setChapterText(string);
                    }
                    else if (CreateIndvDeclarationActivity.this.declarationObjects.getModel(i).getChapter().getChapterText().startsWith("Trip 2")){
                       string = CreateIndvDeclarationActivity.this.declarationObjects.getModel(i).getChapter().getChapterText().replace("Trip 2","Trip 1");
                        CreateIndvDeclarationActivity.this.declarationObjects.getModel(i).getChapter().setChapterText(string);
                    }
                }

                CreateIndvDeclarationActivity.this.trip_index--;

            }
            // The item is removed from the model list after the renumbering, and the spinner is
            // then rebuilt from the updated models.
            CreateIndvDeclarationActivity.this.declarationObjects.getListData().remove(cItem);
            notifyDataSetChanged();
            createSpinnerLayout();
        }

        /**
         * The list is kept by reference, so removals in UpdateTripText change the caller's list.
         * The resource id argument is not used.
         */
        public CustomAdapter(Context context, int textViewResourceId, List objects) {
            this.dec_list = objects;
            inflater = LayoutInflater.from(context);
        }

        public int getCount() {
            return dec_list.size();
        }

        /**
         * Every row reports id 0, so row ids cannot tell items apart.
         */
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public String getItem(int position) {
            return dec_list.get(position);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.custom_spinner_items, null);
            }
            // A fresh holder is built on every call and stored as the tag, so the click listener
            // is always rebound to the current row's item even when convertView is recycled.
            ViewHolder holder = new ViewHolder();
            holder.deleteTrip = (ImageButton) convertView.findViewById(R.id.deleteTrip);
            holder.tripText = (TextView) convertView.findViewById(R.id.decitem);
            RelativeLayout spinlay = (RelativeLayout) convertView.findViewById(R.id.spinnerLayout);
            holder.divider = convertView.findViewById(R.id.action_divider);
            // The selected-item view never shows the divider.
            holder.divider.setVisibility(View.INVISIBLE);
            holder.tripText.setText(dec_list.get(position));
            holder.deleteTrip.setVisibility(View.INVISIBLE);


            switch (CreateIndvDeclarationActivity.this.infoHolderMain.getScreenMode()) {
                // The empty cases fall through on purpose, so the selection, update and
                // single-profile modes all share the delete-button logic below.
                case CREATE_DECLARATION_SELECTION_SCREEN:{
                   }
                case CREATE_DECLARATION_UPDATE_SCREEN: {
                }
                case CREATE_DECLARATION_SINGLE_PROFILE: {
                    if (dec_list.get(position).equals(Enums$ChapterIdentifiers.Particulars.name())) {
                        holder.deleteTrip.setVisibility(View.INVISIBLE);
                    } else {
                        // With only two entries left, the delete button is hidden, so the last
                        // trip beside the particulars cannot be removed.
                        if (dec_list.size() == 2) {
                            holder.deleteTrip.setVisibility(View.INVISIBLE);
                        } else {
                            holder.deleteTrip.setVisibility(View.VISIBLE);
                        }

                        holder.deleteTrip.setImageResource(2131165354);

                        // The adapter position indexes declarationObjects directly, so dec_list
                        // and the model list must stay in the same order and length. Only trip
                        // models get a delete handler.
                        if (declarationObjects.getListData().get(position) instanceof TripDataModel) {
                            TripDataModel cItem = (TripDataModel) CreateIndvDeclarationActivity.this.declarationObjects.getListData().get(position);
                            if (cItem != null) {
                                holder.deleteTrip.setOnClickListener(new View.OnClickListener() {
                                    public void onClick(View v) {
                                        CustomAdapter.this.onDeletebuttonpressed(false, cItem);
                                    }
                                });
                            }
                        }
                    }
                    break;
                }
                default:{
                    holder.deleteTrip.setVisibility(View.INVISIBLE);
                }
            }

            convertView.setTag(holder);
            return convertView;
        }

        public View getDropDownView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.custom_spinner_items, null);
            }

            // The divider is shown only in the drop-down rows; the collapsed view in getView hides
            // it.
            ViewHolder holder = new ViewHolder();
            holder.deleteTrip = (ImageButton) convertView.findViewById(R.id.deleteTrip);
            holder.tripText = (TextView) convertView.findViewById(R.id.decitem);
            RelativeLayout spinlay = (RelativeLayout) convertView.findViewById(R.id.spinnerLayout);
            holder.divider = (View) convertView.findViewById(R.id.action_divider);
            holder.tripText.setText(dec_list.get(position));
            holder.deleteTrip.setVisibility(View.INVISIBLE);
            holder.divider.setVisibility(View.VISIBLE);

            switch (CreateIndvDeclarationActivity.this.infoHolderMain.getScreenMode()) {
                // The empty cases fall through on purpose, so these three modes share the
                // delete-button logic below, as in getView.
                case CREATE_DECLARATION_SELECTION_SCREEN:{
                }
                case CREATE_DECLARATION_UPDATE_SCREEN: {
                }
                case CREATE_DECLARATION_SINGLE_PROFILE: {
                    if(dec_list.get(position).equals(Enums$ChapterIdentifiers.Particulars.name())){
                        holder.deleteTrip.setVisibility(View.INVISIBLE);
                    }else {
                        // With only two entries left, the delete button is hidden, so the last
                        // trip beside the particulars cannot be removed.
                        if(dec_list.size() == 2){
                            holder.deleteTrip.setVisibility(View.INVISIBLE);
                        }else {
                            holder.deleteTrip.setVisibility(View.VISIBLE);
                        }
                            holder.deleteTrip.setImageResource(2131165354);
                            // The adapter position indexes declarationObjects directly, so
                            // dec_list and the model list must stay in the same order and length.
                            if(declarationObjects.getListData().get(position) instanceof TripDataModel) {
                                TripDataModel cItem = (TripDataModel) CreateIndvDeclarationActivity.this.declarationObjects.getListData().get(position);

                                if (cItem != null) {
                                    holder.deleteTrip.setOnClickListener(new View.OnClickListener() {
                                        public void onClick(View v) {
                                            CustomAdapter.this.onDeletebuttonpressed(false, cItem);
                                        }

                                    });
                                }
                            }
                    }
                    break;
                }
                default: {
                    holder.deleteTrip.setVisibility(View.INVISIBLE);
                }
            }

            convertView.setTag(holder);
            return convertView;
        }

        /**
         * The deletion runs only from the positive button. The negative button only closes the
         * dialog, and the neutral button is hidden.
         */
        void onDeletebuttonpressed(boolean fromBackKey, final TripDataModel cItem) {
            AlertDialog.Builder builder = new AlertDialog.Builder(CreateIndvDeclarationActivity.this);
            builder.setMessage(CreateIndvDeclarationActivity.this.getString(Enums$TextMapping.DELETE_TRIP));
            builder.setCancelable(true);
            View sourceview = CreateIndvDeclarationActivity.this.layoutInflater.inflate(R.layout.alert_dialog_layout, null);
            Button btnPositive = (Button) sourceview.findViewById(R.id.btnPositive);
            Button btnNegative = (Button) sourceview.findViewById(R.id.btnNegative);
            Button btnNeutral = (Button) sourceview.findViewById(R.id.btnNeutral);
            builder.setView(sourceview);
            final AlertDialog dialog = builder.create();
            btnNeutral.setVisibility(View.GONE);
            btnNegative.setOnClickListener(v -> {
                dialog.dismiss();
                dialog.cancel();
            });
            // The dialog is dismissed before the lists change, because UpdateTripText rebuilds the
            // spinner.
            btnPositive.setOnClickListener(v -> {
                dialog.dismiss();
                UpdateTripText(cItem);
            });
            dialog.show();
            ((TextView) dialog.findViewById(android.R.id.message)).setGravity(17);
        }
    }

    /**
     * Holds the row views. It is rebuilt on every bind and attached to the row as its tag.
     */
    static class ViewHolder {
        View divider;
        ImageButton deleteTrip;
        TextView tripText;
    }
}
