/*
 * Lets the user pick several values of one product property, passed as JSON under the "property"
 * extra, from a list sorted under letter headers and narrowed by a search box. Ticked value ids
 * collect in props, seeded from the property's getSelectprop. The confirm button returns them as
 * an array under the property id in a new ProductSeachData via closeActivity(2, "property", ...).
 * For the one property whose name matches the escaped string, a tap returns that single value at
 * once instead. Filtering only swaps the adapter's dataList, so clicks read the visible row while
 * props and isSelected keep hidden selections.
 */
package com.example.dadawork.modules.property;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chatuidemo.widget.ProductTypePropSideBar;
import com.easemob.util.HanziToPinyin;
import com.example.dadawork.modules.BaseActivity;
import com.example.dadawork.modules.product.ProductSeachData;
import com.example.dadawork.utils.StringUtils;
import com.example.vxt.R;
import com.google.gson.Gson;
import com.vellevan.platform.vo.PrdTypePropVO;
import com.vellevan.platform.vo.PrdTypePropValueVO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PropertyMultiselectActivity extends BaseActivity<PropertyData> {

    private TextView txtTitle;
    private ListView lv;
    private ProductTypePropSideBar sidebar;
    private TextView txtText;// 搜索的内容
    private Button btnSure;
    /**
     * Value ids chosen so far, in the order they were ticked; this order becomes the order of the
     * returned array.
     */
    private List<String> props=new ArrayList<>();
    private propertyMultiselectAdapter propertyAdapter;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_select_property);
        // The extra is parsed only when no PropertyData exists yet, so an existing one is kept.
        if (data == null) {
            data = new PropertyData();
            data.propertyVo = new Gson().fromJson(getExtraString("property"), PrdTypePropVO.class);
        }
        init();
    }

    private void init() {
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        btnSure = (Button) findViewById(R.id.btnSeach);
        // For the property whose name equals this escaped string, one tap picks the value, so the
        // confirm button is hidden from the start.
        if (data.propertyVo.getName().equals("\u4ea7\u54c1\u54c1\u724c")) {
            btnSure.setVisibility(View.GONE);
        }
        txtTitle.setText(data.propertyVo.getName());
        lv = (ListView) findViewById(R.id.lvFriendApply);

        sidebar = (ProductTypePropSideBar) findViewById(R.id.sidebar);

        sidebar.setListView(lv,true);
        // Headers are set before sorting because the comparator compares getHeader values; "#"
        // sorts ahead of "A", so non-letter values come first.
        for (PrdTypePropValueVO ppv:data.propertyVo.getValues()) {
            setPropHearder(ppv);
        }

        Collections.sort(data.propertyVo.getValues(),
                new Comparator<PrdTypePropValueVO>() {
                    @Override
                    public int compare(PrdTypePropValueVO lhs, PrdTypePropValueVO rhs) {
                        return lhs.getHeader().compareTo(rhs.getHeader());
                    }

                });

        propertyAdapter = new propertyMultiselectAdapter(this, this,
                R.layout.activity_property, data.propertyVo.getValues(), sidebar);

        lv.setAdapter(propertyAdapter);
        txtText=(TextView)findViewById(R.id.txtDescription1);
        // Carried-over ids count as chosen from the start, so confirming without any tap returns
        // them unchanged.
        if (data.propertyVo.getSelectprop()!=null)
            props.addAll(data.propertyVo.getSelectprop());
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // For that property, one tap picks exactly one value and closes at once. That
                // replaces any carried-over ids.
                if (data.propertyVo.getName().equals("\u4ea7\u54c1\u54c1\u724c")){
                    btnSure.setVisibility(View.GONE);
                    ProductSeachData psd=new ProductSeachData();
                    // props is replaced rather than cleared, so the returned array holds just the
                    // tapped id.
                    props=new ArrayList<>();
                    props.add(propertyAdapter.dataList.get(position).getId());
                    String[] propties=  props.toArray(new String[props.size()]);
                    psd.prorelatives1.put(data.propertyVo.getId(), propties);
                    closeActivity(2,"property",psd);
                }else {
                    // The row's tag holds the adapter's Holder, whose checkbox is flipped here
                    // before its new state is recorded.
                    propertyMultiselectAdapter.Holder vHollder = (propertyMultiselectAdapter.Holder) view.getTag();
                    vHollder.cb.toggle();
                    // isSelected is keyed by value id, so a check made while filtered stays on its
                    // value when the filter changes.
                    propertyAdapter.isSelected.put(propertyAdapter.dataList.get(position).getId(), vHollder.cb.isChecked());
                    // The id is a String, so remove uses List.remove(Object) and drops the first
                    // equal entry rather than treating it as an index.
                    if (vHollder.cb.isChecked())
                        props.add(propertyAdapter.dataList.get(position).getId());
                    else if (props.contains(propertyAdapter.dataList.get(position).getId()))
                        props.remove(propertyAdapter.dataList.get(position).getId());
                }
            }
        });


        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With nothing chosen, an empty array is still stored under the property id.
                ProductSeachData psd=new ProductSeachData();
                String[] propties=  props.toArray(new String[props.size()]);
                psd.prorelatives1.put(data.propertyVo.getId(),propties);
                closeActivity(2,"property",psd);
            }
        });


        txtText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same case-insensitive substring filter as the single-select screen; a blank
                // query restores the full list.
                String text = txtText.getText().toString().trim();
                if (text.length() > 0) {
                    data.temp = new ArrayList<>();
                    for (PrdTypePropValueVO pvo:data.propertyVo.getValues()) {

                        if (pvo.getText().toLowerCase().indexOf(text.toLowerCase())!=-1){
                            data.temp.add(pvo);
                        }
                    }
                    propertyAdapter.dataList = data.temp;
                    propertyAdapter.notifyDataSetChanged();
                } else {
                    propertyAdapter.dataList = data.propertyVo.getValues();
                    propertyAdapter.notifyDataSetChanged();
                }
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Header rule: "#" for empty text or a leading digit, else the upper-cased first letter of the
     * first HanziToPinyin token for the first character, with anything outside a to z turned into
     * "#".
     */
    protected void setPropHearder(PrdTypePropValueVO pptvo) {
        String headerName = null;
        try {
            if (!TextUtils.isEmpty(pptvo.getText())) {
                headerName = pptvo.getText().trim();
            }
            if (StringUtils.isEmpty(headerName) || Character.isDigit(headerName.charAt(0))) {
                pptvo.setHeader("#");
            }else {
                pptvo.setHeader(HanziToPinyin.getInstance().get(headerName.substring(0, 1)).get(0).target.substring(0, 1).toUpperCase());
                char header = pptvo.getHeader().toLowerCase().charAt(0);
                if (header < 'a' || header > 'z') {
                    pptvo.setHeader("#");
                }
            }
        } catch (Exception e) {
            // Any exception while deriving the header, such as a pinyin lookup with no token,
            // leaves the value under "#".
            System.out.println(e.getMessage());
            pptvo.setHeader("#");
        }

    }
}
