/*
 * Shows trip declarations as an expandable list where each trip is a group row with exactly one
 * child row of action buttons. Group rows are built only in the DECLARATION_LIST and BARCODE_LIST
 * screen modes, and child buttons report an Action with their trip to the OnClickListener. The
 * first group row drawn captures the trip list into decList, and filter later refills
 * declarationList from it and notifies the list to redraw. In BARCODE_LIST mode, tapping a group
 * row opens the barcode screen for that trip after a delay and finishes the current activity.
 */
package com.valsanix.smartflow.ica_smartflow.ui.adapter;

import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.SearchView;

import com.valsanix.smartflow.ica_smartflow.datamodels.InfoHolder;
import com.valsanix.smartflow.ica_smartflow.datamodels.StringListDataModel;
import com.valsanix.smartflow.ica_smartflow.datamodels.TripDataModel;
import com.valsanix.smartflow.ica_smartflow.datamodels.TripListDataModel;
import com.valsanix.smartflow.ica_smartflow.roboto.RobotoButton;
import com.valsanix.smartflow.ica_smartflow.ui.activity.BarCodeDisplayActivity;
import com.valsanix.smartflow.ica_smartflow.ui.activity.BaseActivity;
import com.valsanix.smartflow.ica_smartflow.utils.Enums;
import com.valsanix.smartflow.ica_smartflow.utils.UtilityFunctions;
import com.valsanix.smartflow.ica_smartflow.utils.locale.LanguageMapper;
import com.idemia.eac.R;

import java.util.ArrayList;
import java.util.Locale;

@SuppressWarnings("deprecation")
public class ExpandableDecListAdapter extends BaseExpandableListAdapter {
    private final BaseActivity activity;
    private TripListDataModel declarationList;
    private final SearchView searchView;
    /**
     * Source list for filter, captured in getGroupView the first time it is empty; before any
     * group row is drawn it is empty, so filter("") would leave the list empty.
     */
    private ArrayList<TripDataModel> decList = new ArrayList<>();
    private final InfoHolder infoHolderMain;
    /**
     * No-op default so click handlers never need a null check; the constructor replaces it only
     * with a non-null listener.
     */
    private OnClickListener listener = (action, tripDataModel) -> {
    };

    public ExpandableDecListAdapter(BaseActivity activity, TripListDataModel declarationList, InfoHolder infoHolderMain, SearchView searchView, OnClickListener listener) {
        this.activity = activity;
        this.declarationList = declarationList;
        this.infoHolderMain = infoHolderMain;
        this.searchView = searchView;
        if (listener != null) {
            this.listener = listener;
        }
    }

    public interface OnClickListener {
        enum Action {
            ADD, COPY, DELETE, EDIT, EXTEND, INFO
        }

        void onClick(Action action, TripDataModel tripDataModel);
    }

    /**
     * Does not reset decList, so later filtering still draws from the list captured earlier.
     */
    public void setDeclarationList(TripListDataModel declarationList) {
        this.declarationList = declarationList;
        notifyDataSetChanged();
    }

    /**
     * Returns the group's trip itself and ignores childPosition, because each group has a single
     * child that acts on that trip.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        if (declarationList != null) {
            return this.declarationList.getListData().get(groupPosition);
        } else
            return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, so the same id belongs to whichever item is at that position.
        return childPosition;
    }

    /**
     * Builds the action row under an expanded trip; the buttons are looked up and their listeners
     * rebound on every call, so a recycled view always reports the trip now at groupPosition.
     */
    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.declaration_list_child_view, parent, false);
            // The holder tagged here stays empty; this method never reads it back.
            convertView.setTag(new DeclarationViewHolder());
        }
        TripDataModel model = declarationList.getListData().get(groupPosition);
        RobotoButton addButton = convertView.findViewById(R.id.addButton);
        addButton.setText(activity.getString(Enums.TextMapping.NEW_RECORD));
        showAddRecord(groupPosition, addButton, model);
        View editButton = convertView.findViewById(R.id.btn_edit);
        View viewButton = convertView.findViewById(R.id.btn_info);
        View deleteButton = convertView.findViewById(R.id.btn_delete);
        View copyButton = convertView.findViewById(R.id.btn_copy);
        View extendButton = convertView.findViewById(R.id.btn_extend);
        // Drafts can be edited; any other type can be viewed and extended instead, so exactly one
        // of edit and info is visible. getTripType must not be null.
        if (model.getTripType().equals(Enums.DeclarationType.Draft)) {
            editButton.setVisibility(View.VISIBLE);
            viewButton.setVisibility(View.GONE);
            extendButton.setVisibility(View.GONE);
        } else {
            editButton.setVisibility(View.GONE);
            viewButton.setVisibility(View.VISIBLE);
            extendButton.setVisibility(View.VISIBLE);
        }
        editButton.setOnClickListener(v -> listener.onClick(OnClickListener.Action.EDIT, model));
        viewButton.setOnClickListener(v -> listener.onClick(OnClickListener.Action.INFO, model));
        deleteButton.setOnClickListener(v -> listener.onClick(OnClickListener.Action.DELETE, model));
        copyButton.setOnClickListener(v -> listener.onClick(OnClickListener.Action.COPY, model));
        extendButton.setOnClickListener(v -> listener.onClick(OnClickListener.Action.EXTEND, model));
        // Compared by enum name ignoring case; submitted trips for which checkDate holds get the
        // grey divider background, the rest the translucent one.
        if (model.getTripType().name().equalsIgnoreCase(Enums.DeclarationType.Submitted.name())
                && UtilityFunctions.checkDate(model.getArrivalDate())) {
            convertView.setBackgroundColor(activity.getColor(R.color.divider_color));
        } else {
            convertView.setBackgroundColor(activity.getColor(R.color.translucent_color));
        }
        return convertView;
    }

    /**
     * Only in DECLARATION_LIST mode; in other modes the button keeps whatever visibility and
     * listener it had. The add button appears only on the last group, e.g. with 3 trips only
     * groupPosition 2 shows it.
     */
    private void showAddRecord(int groupPosition, RobotoButton addRecord, TripDataModel dataModel) {
        if (infoHolderMain.getScreenMode() == Enums.EnumMaps.DECLARATION_LIST) {
            if (groupPosition == declarationList.getListData().size() - 1) {
                addRecord.setVisibility(View.VISIBLE);
                addRecord.setText(activity.getString(Enums.TextMapping.NEW_RECORD));
            } else {
                addRecord.setVisibility(View.GONE);
            }
            addRecord.setOnClickListener(view -> listener.onClick(OnClickListener.Action.ADD, dataModel));
        }
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // One child per group whenever a list is set, so every group expands to one action row.
        if (declarationList != null) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public Object getGroup(int groupPosition) {
        if (declarationList != null) {
            return this.declarationList.getListData().get(groupPosition);
        } else {
            return null;
        }
    }

    @Override
    public int getGroupCount() {
        if (declarationList != null) {
            return declarationList.getListData().size();
        } else {
            return 0;
        }
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Draws a trip's summary row; the widget lookup happens once per inflated view and is reused
     * through the tag.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
        DeclarationViewHolder holder = null;
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(activity);
            // Only the two list modes inflate a row; in any other mode holder stays null and all
            // binding below is skipped.
            switch (infoHolderMain.getScreenMode()) {
                case DECLARATION_LIST:
                case BARCODE_LIST: {
                    convertView = inflater.inflate(R.layout.declarationlistitem_view, null);
                    holder = new DeclarationViewHolder();
                    holder.arrivalDate = convertView.findViewById(R.id.arrival_date);
                    holder.profileName = convertView.findViewById(R.id.profile_name);
                    holder.type = convertView.findViewById(R.id.type);
                    holder.declayout = convertView.findViewById(R.id.declaration_list_layout);
                    holder.fromCountry = convertView.findViewById(R.id.from_trip);
                    holder.addButton = convertView.findViewById(R.id.addButton);
                    convertView.setTag(holder);
                }
                break;
                default:
                    break;
            }
        } else {
            // Assumes the recycled view was inflated above, so its tag is a DeclarationViewHolder.
            holder = (DeclarationViewHolder) convertView.getTag();
        }
        if (holder != null) {
            final TripDataModel cItem = declarationList.getListData().get(groupPosition);
            if (declarationList.getListData() != null && declarationList.getListData().size() > 0) {
                showAddRecord(groupPosition, holder.addButton, cItem);
            }
            switch (infoHolderMain.getScreenMode()) {
                case DECLARATION_LIST:
                case BARCODE_LIST:
                    // The search box is shown once there are at least two trips; nothing here
                    // hides it again.
                    if (declarationList.getListData().size() > 1) {
                        searchView.setVisibility(View.VISIBLE);
                    }
                    // Captures the list before any filtering, so later filters can restore the
                    // full set.
                    if (decList.size() == 0) {
                        decList = declarationList.getListData();
                    }
                    if (cItem != null) {
                        // Submitted trips show a barcode icon, others an edit icon; setting it on
                        // every bind also clears the disabled icon a recycled row may carry.
                        if (cItem.getTripType().equals(Enums.DeclarationType.Submitted))
                            holder.type.setImageResource(R.drawable.barcode);
                        else
                            holder.type.setImageResource(R.drawable.ic_edit_blue);
                        holder.arrivalDate.setText(cItem.getArrivalDate());

                        // A country still at the "Please Select" placeholder is shown as blank;
                        // otherwise the localized FROM prefix is joined to it. getFromCountry must
                        // not be null here.
                        if (!cItem.getFromCountry().equalsIgnoreCase("Please Select")) {
                            String mappedString = LanguageMapper.getMappedString(activity, Enums.TextMapping.FROM);
                            holder.fromCountry.setText(mappedString.concat(cItem.getFromCountry()));
                        } else
                            holder.fromCountry.setText("");
                        holder.profileName.setText(cItem.getProfileName());
                    }
                    // Submitted trips for which checkDate holds are drawn greyed out with a
                    // disabled barcode; the else branch restores normal colours, which recycled
                    // rows need after showing a greyed trip.
                    if (cItem.getTripType().name().equalsIgnoreCase(Enums.DeclarationType.Submitted.name())
                            && UtilityFunctions.checkDate(cItem.getArrivalDate())) {
                        convertView.setBackgroundColor(activity.getColor(R.color.divider_color));
                        holder.type.setImageResource(R.drawable.barcode_disabled);
                        holder.arrivalDate.setTextColor(activity.getColor(R.color.disabledText));
                        holder.fromCountry.setTextColor(activity.getColor(R.color.disabledText));
                        holder.profileName.setTextColor(activity.getColor(R.color.disabledText));
                    } else {
                        convertView.setBackgroundColor(activity.getColor(R.color.translucent_color));
                        holder.arrivalDate.setTextColor(activity.getColor(R.color.generic_text_color));
                        holder.fromCountry.setTextColor(activity.getColor(R.color.generic_text_color));
                        holder.profileName.setTextColor(activity.getColor(R.color.generic_text_color));
                    }

                    // A pending trip text is written into the search box without submitting, then
                    // cleared so later binds do not overwrite what the user types.
                    if (infoHolderMain.getTripText() != null && infoHolderMain.getTripText().length() > 0) {
                        searchView.setQuery(infoHolderMain.getTripText(), false);
                        infoHolderMain.setTripText("");
                    }
                    break;
                default:
                    break;
            }
            switch (infoHolderMain.getScreenMode()) {
                case BARCODE_LIST:
                    // In BARCODE_LIST mode a tap waits 1000 ms, then opens BarCodeDisplayActivity
                    // for this profile in VIEW_BARCODE_MODE with only this trip's unique number,
                    // passed as the "infoobject" extra, and finishes the list activity.
                    holder.declayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View view) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    final InfoHolder holder = new InfoHolder(infoHolderMain.getProfileId(), Enums.EnumMaps.VIEW_BARCODE_MODE);
                                    StringListDataModel list = new StringListDataModel();
                                    list.add(cItem.getUnique_number());
                                    holder.setDeclarationIds(list);
                                    Intent intent = new Intent(activity, BarCodeDisplayActivity.class);
                                    intent.putExtra("infoobject", holder);
                                    activity.startActivity(intent);
                                    activity.finish();
                                }
                            }, 1000);
                        }
                    });
                    break;
                default:
                    break;
            }
            // When expanded the divider is hidden and the group's add button removed, since the
            // child row below carries its own add button; when collapsed the add button keeps the
            // state showAddRecord gave it.
            if (isExpanded) {
                holder.declayout.findViewById(R.id.action_divider1).setVisibility(View.INVISIBLE);
                holder.addButton.setVisibility(View.GONE);
            } else {
                holder.declayout.findViewById(R.id.action_divider1).setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }

    /**
     * Rebuilds the shown list from decList: the query is lowercased with the default locale, an
     * empty query restores every trip, and otherwise each word is tested by prefix, e.g. "ma"
     * matches "Ann Marie Tan" on its second word "marie tan".
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        declarationList.setListData(new ArrayList<>());
        if (charText.length() == 0) {
            declarationList.getListData().addAll(decList);
        } else {
            {
                // A record matches when any word of its profile name or origin country starts with the query
                for (TripDataModel rec : decList) {
                    String profileName = rec.getProfileName();
                    // An empty country is treated as absent, so the country loop below ends after
                    // one pass without a match.
                    String fromCountry = (rec.getFromCountry() != null && !rec.getFromCountry().equalsIgnoreCase("")) ? rec.getFromCountry() : null;
                    boolean profileDone = false;
                    boolean profileMatch = false;
                    while (!profileDone && !profileMatch) {
                        if (profileName.toLowerCase(Locale.getDefault()).startsWith(charText) || profileName.toLowerCase(Locale.getDefault()).equalsIgnoreCase(charText)) {
                            declarationList.getListData().add(rec);
                            profileMatch = true;
                        }
                        // Drops everything up to the first space so the next pass tests the
                        // following word; with no space left the name is exhausted.
                        if (profileName.indexOf(" ") != -1) {
                            profileName = profileName.substring(profileName.indexOf(" ") + 1);
                        } else {
                            profileDone = true;
                        }
                    }
                    boolean countryDone = profileMatch;
                    boolean countryMatch = false;
                    // The country is tested only when the name did not match, so a record is added
                    // at most once; "lee" matching name "Lee" skips country "Lee Island".
                    while (!countryDone && !countryMatch) {
                        if (fromCountry != null && (fromCountry.toLowerCase(Locale.getDefault()).startsWith(charText) || fromCountry.toLowerCase(Locale.getDefault()).equalsIgnoreCase(charText))) {
                            declarationList.getListData().add(rec);
                            countryMatch = true;
                        }
                        // A missing country or one with no further space ends the search for this
                        // record.
                        if (fromCountry != null && fromCountry.indexOf(" ") != -1) {
                            fromCountry = fromCountry.substring(fromCountry.indexOf(" ") + 1);
                        } else {
                            countryDone = true;
                        }
                    }
                }
            }
        }
        // Redraws with the filtered list; group positions now refer to the filtered entries.
        notifyDataSetChanged();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows can be selected, so their clicks reach the list.
        return true;
    }
}
