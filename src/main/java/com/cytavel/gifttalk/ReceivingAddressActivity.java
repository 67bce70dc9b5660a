/*
 * Lets the user edit a delivery address: receiver name, phone, road, and a province/city/district
 * region chosen on three linked wheels. Each onStart replaces the address model with the stored
 * one, or with a new empty model. The first tap on the region text builds the wheels from the
 * application's cached area tree, preselects the first entry at every level and shows the picker
 * panel. Wheel changes cascade downward and copy the chosen names and ids into the model. The done
 * button writes the region into the text and hides the panel. The title-bar text copies the three
 * fields into the model and saves it only when it is complete.
 */
package com.cytavel.gifttalk;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytavel.gifttalk.bean.shop.Area;
import com.cytavel.gifttalk.data.manager.AddressService;
import com.cytavel.gifttalk.data.model.address.AddressModel;
import com.cytavel.gifttalk.view.wheelpicker.OnWheelChangedListener;
import com.cytavel.gifttalk.view.wheelpicker.WheelView;
import com.cytavel.gifttalk.view.wheelpicker.adapter.AbstractWheelAdapter;

import java.util.ArrayList;
import java.util.List;
import com.evsato.android.application.MyApplication;

public class ReceivingAddressActivity extends RetrofitBaseActivity implements TextWatcher, View.OnClickListener, OnWheelChangedListener{

    private TextView regionText, doneButton, rightText;
    private EditText nameInput, phoneInput, roadInput;

    private WheelView provincePicker, cityPicker, districtPicker;
    /**
     * Copy of the application's area tree (provinces holding cities holding districts); it stays
     * null until the pickers are first set up from a non-null cache.
     */
    private List<Area> areas;

    /**
     * Null until onStart assigns it, and replaced on every onStart.
     */
    private AddressModel address;
    /**
     * True while the picker panel is shown; it keeps repeated taps on the region text from
     * rebuilding the wheels.
     */
    private boolean pickerVisible = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receiving_address);
        getTitleBar().setTitle(R.string.receiving_address);

        regionText = (TextView) findViewById(R.id.tx_pcd);
        doneButton = (TextView) findViewById(R.id.done);
        nameInput = (EditText) findViewById(R.id.et_receiving_name);
        phoneInput = (EditText) findViewById(R.id.et_receiving_phone);
        roadInput = (EditText) findViewById(R.id.et_road);

        regionText.setOnClickListener(this);
        doneButton.setOnClickListener(this);

        regionText.addTextChangedListener(this);
        nameInput.addTextChangedListener(this);
        phoneInput.addTextChangedListener(this);
        roadInput.addTextChangedListener(this);
        // The area tree is fetched before the region is first tapped.
        AddressService.loadAreas(this);
    }

    /**
     * Listeners are added each time this runs, which is each time the panel is reopened after
     * done.
     */
    private void setupPickers() {
        provincePicker = (WheelView)findViewById( R.id.province );
        provincePicker.addWheelChangingListener(this);
        cityPicker = (WheelView)findViewById( R.id.city );
        cityPicker.addWheelChangingListener(this);
        districtPicker = (WheelView)findViewById( R.id.district );
        districtPicker.addWheelChangingListener(this);

        // With no cached tree, or an empty one, the panel stays hidden and pickerVisible stays
        // false, so the next tap tries again.
        if(getApplicationContext() != null && ((MyApplication)getApplicationContext()).getAreas() != null) {
            areas = new ArrayList<Area>();
            // Copying into a new list keeps the wheels' top-level list apart from later changes to
            // the cached list itself.
            areas.addAll(((MyApplication)getApplicationContext()).getAreas());
            if(areas != null && areas.size() > 0) {
                initPickerData();
            }
        }

    }

    /**
     * Needs the first province to hold at least one city and that city at least one district,
     * because index 0 is read at every level. The wheels and the model are both reset to those
     * first entries, so any earlier region in the model is overwritten as soon as the panel opens.
     */
    private void initPickerData() {
        provincePicker.setViewAdapter(new AreaAdapter( this, areas ));
        provincePicker.setCurrentItem(0);

        cityPicker.setViewAdapter(new AreaAdapter( this, areas.get(0).getSubareas() ));
        cityPicker.setCurrentItem(0);

        districtPicker.setViewAdapter(new AreaAdapter( this, areas.get(0).getSubareas().get(0).getSubareas() ));
        districtPicker.setCurrentItem(0);

        address.setProvinceName(areas.get(0).getName());
        address.setProvinceId(areas.get(0).getId());
        address.setCityName(areas.get(0).getSubareas().get(0).getName());
        address.setCityId(areas.get(0).getSubareas().get(0).getId());
        address.setDistrictName(areas.get(0).getSubareas().get(0).getSubareas().get(0).getName());
        address.setDistrictId(areas.get(0).getSubareas().get(0).getSubareas().get(0).getId());

        findViewById(R.id.address_picker_layout).setVisibility(View.VISIBLE);
        pickerVisible = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Coming back to the screen reloads the stored address, so edits that were never saved are
        // dropped from both the model and the fields.
        loadSavedAddress();
    }

    private void loadSavedAddress() {
        address = AddressService.load(this);
        if(address != null) {
            nameInput.setText(address.getReceiverName());
            phoneInput.setText(address.getReceiverPhone());
            // Names are joined with no separator, so "A", "B" and "C" show as "ABC".
            regionText.setText(address.getProvinceName() + address.getCityName() + address.getDistrictName());
            roadInput.setText(address.getRoad());
        }
        else {
            address = new AddressModel();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tx_pcd:
                if(!pickerVisible) {
                    setupPickers();
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(findViewById(R.id.main).getWindowToken(), 0);
                }
                break;
            case R.id.done:
                // Because pickerVisible is cleared, the next tap rebuilds the wheels and resets
                // the selection to the first entries.
                regionText.setText(address.getRegionText());
                pickerVisible = false;
                findViewById(R.id.address_picker_layout).setVisibility(View.GONE);
                break;
            // An incomplete address is left unsaved and nothing is shown to the user.
            case R.id.right_text:
                address.setReceiverName( nameInput.getText().toString() );
                address.setReceiverPhone(phoneInput.getText().toString());
                address.setRoad(roadInput.getText().toString());
                if(!address.isIncomplete()){
                    AddressService.save(this, address);
                }
                break;
        }
    }

    @Override
    public void onWheelChanged(WheelView wheel, int oldValue, int newValue) {
        // Each level rebuilds only the levels below it. A lower wheel is reset to 0 before its
        // index is read, so the names and ids written match what is shown. For example, moving the
        // province wheel to 2 shows the cities of areas[2] with city 0, then the districts of that
        // city with district 0, and stores all three levels.
        switch (wheel.getId()) {
            case R.id.province:
                cityPicker.setViewAdapter(new AreaAdapter( this, areas.get( provincePicker.getCurrentItem() ).getSubareas() ));
                cityPicker.setCurrentItem(0);
                districtPicker.setViewAdapter(new AreaAdapter( this, areas.get( provincePicker.getCurrentItem() ).getSubareas().get( cityPicker.getCurrentItem() ).getSubareas() ));
                districtPicker.setCurrentItem(0);
                address.setProvinceName(areas.get( provincePicker.getCurrentItem() ).getName());
                address.setProvinceId(areas.get( provincePicker.getCurrentItem() ).getId());
                address.setCityName(areas.get( provincePicker.getCurrentItem() ).getSubareas().get( cityPicker.getCurrentItem() ).getName());
                address.setCityId(areas.get( provincePicker.getCurrentItem() ).getSubareas().get( cityPicker.getCurrentItem() ).getId());
                address.setDistrictName(areas.get( provincePicker.getCurrentItem() ).getSubareas().get( cityPicker.getCurrentItem() ).getSubareas().get( districtPicker.getCurrentItem() ).getName());
                address.setDistrictId(areas.get( provincePicker.getCurrentItem() ).getSubareas().get( cityPicker.getCurrentItem() ).getSubareas().get( districtPicker.getCurrentItem() ).getId());
                break;
            // Keeps the province and writes only the city and the first district of the new city.
            case R.id.city:
                districtPicker.setViewAdapter(new AreaAdapter( this, areas.get( provincePicker.getCurrentItem() ).getSubareas().get( cityPicker.getCurrentItem() ).getSubareas() ));
                districtPicker.setCurrentItem(0);
                address.setCityName(areas.get( provincePicker.getCurrentItem() ).getSubareas().get( cityPicker.getCurrentItem() ).getName());
                address.setCityId(areas.get( provincePicker.getCurrentItem() ).getSubareas().get( cityPicker.getCurrentItem() ).getId());
                address.setDistrictName(areas.get( provincePicker.getCurrentItem() ).getSubareas().get( cityPicker.getCurrentItem() ).getSubareas().get( districtPicker.getCurrentItem() ).getName());
                address.setDistrictId(areas.get( provincePicker.getCurrentItem() ).getSubareas().get( cityPicker.getCurrentItem() ).getSubareas().get( districtPicker.getCurrentItem() ).getId());
                break;
            // Changes only the district entries of the model.
            case R.id.district:
                address.setDistrictName(areas.get( provincePicker.getCurrentItem() ).getSubareas().get( cityPicker.getCurrentItem() ).getSubareas().get( districtPicker.getCurrentItem() ).getName());
                address.setDistrictId(areas.get( provincePicker.getCurrentItem() ).getSubareas().get( cityPicker.getCurrentItem() ).getSubareas().get( districtPicker.getCurrentItem() ).getId());
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Text changes before fillRightPanel has run, such as the setText calls in
        // loadSavedAddress, are skipped by this null check.
        if (rightText != null) {
            // The region text also calls this listener, but only name, phone and road decide the
            // state. 0x60ffffff is white with alpha 0x60, the dimmed look that fillRightPanel also
            // uses for an incomplete address.
            if (!TextUtils.isEmpty(nameInput.getText())
                    && !TextUtils.isEmpty(phoneInput.getText())
                    && !TextUtils.isEmpty(roadInput.getText()) ){
                rightText.setTextColor(getResources().getColor(R.color.white));
            } else {
                rightText.setTextColor(0x60ffffff);
            }
        }
    }

    @Override
    public void fillRightPanel(LinearLayout layout) {
        super.fillRightPanel(layout);
        getLayoutInflater().inflate(R.layout.menu_right_text, layout);
        rightText = (TextView)layout.findViewById(R.id.right_text);
        rightText.setText(R.string.done);
        // The first color here comes from the model's own completeness check, not from the three
        // text fields.
        if(address.isIncomplete()) {
            rightText.setTextColor(0x60ffffff);
        }
        else {
            rightText.setTextColor(getResources().getColor(R.color.white));
        }
        rightText.setOnClickListener(this);
    }

    /**
     * Wheel adapter over one level of the area tree, with each row's name shown in city_name
     * inside city_holo_layout.
     */
    private class AreaAdapter extends AbstractWheelAdapter {


        private List<Area> areas;


        protected AreaAdapter(Context context, List<Area> areas) {
            super(context, R.layout.city_holo_layout, 0);
            this.areas = areas;
            setItemTextResource(R.id.city_name);
        }

        @Override
        public View getItemView(int index, View cachedView, ViewGroup parent) {
            return super.getItemView(index, cachedView, parent);
        }

        @Override
        public int getItemsCount() {
            // The wheel's row count is the size of this one level's list, so each rebuild in
            // onWheelChanged changes the range of that wheel.
            return areas.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            return areas.get(index).getName();
        }
    }


     @Override
     public String getPageName() {
      // The same name is returned whether an address is being created or edited.
      return "create_address";
     }
}
