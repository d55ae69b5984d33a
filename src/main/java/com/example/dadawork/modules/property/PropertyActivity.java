/*
 * Lists the values of one product property, passed in as JSON under the "property" extra, sorted
 * under letter headers for the sidebar index and narrowed by a search box. Tapping a row returns a
 * ProductPropRelativeVO with the property id and the tapped value's id through closeActivity(2,
 * "property", ...). The adapter and the search watcher share the value list: the watcher swaps the
 * adapter's dataList between the full list and a filtered copy, and clicks read from whatever
 * dataList currently holds.
 */
package com.example.dadawork.modules.property;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chatuidemo.widget.ProductTypePropSideBar;
import com.easemob.util.HanziToPinyin;
import com.example.dadawork.modules.BaseActivity;
import com.example.dadawork.utils.StringUtils;
import com.example.vxt.R;
import com.google.gson.Gson;
import com.vellevan.platform.vo.PrdTypePropVO;
import com.vellevan.platform.vo.PrdTypePropValueVO;
import com.vellevan.platform.vo.ProductPropRelativeVO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class PropertyActivity extends BaseActivity<PropertyData> {

    private TextView txtTitle;
    private ListView lv;
    private ProductTypePropSideBar sidebar;



    private TextView txtText;// 搜索的内容
    private propertyAdapter propertyAdapter;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_property);
        // The extra is parsed only when no PropertyData exists yet, so an existing one is kept as
        // is.
        if (data == null) {
            data = new PropertyData();
            data.propertyVo = new Gson().fromJson(getExtraString("property"), PrdTypePropVO.class);
        }
        init();
    }

    private void init() {
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        txtTitle.setText(data.propertyVo.getName());
        lv = (ListView) findViewById(R.id.lvFriendApply);

        sidebar = (ProductTypePropSideBar) findViewById(R.id.sidebar);

        sidebar.setListView(lv,false);
        // Headers must be filled in before the sort, because the comparator compares getHeader
        // values.
        for (PrdTypePropValueVO ppv:data.propertyVo.getValues()) {
            setPropHearder(ppv);
        }

        // Sorting reorders the property's own list in place; "#" sorts before "A", so values
        // without a letter header come first, and values sharing a letter keep their previous
        // order.
        Collections.sort(data.propertyVo.getValues(),
                new Comparator<PrdTypePropValueVO>() {
                    @Override
                    public int compare(PrdTypePropValueVO lhs, PrdTypePropValueVO rhs) {
                        return lhs.getHeader().compareTo(rhs.getHeader());
                    }

                });

        propertyAdapter = new propertyAdapter(this, this,
                R.layout.activity_property, data.propertyVo.getValues(), sidebar);

        lv.setAdapter(propertyAdapter);
        txtText=(TextView)findViewById(R.id.txtDescription1);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ProductPropRelativeVO pprvo=new ProductPropRelativeVO();
                pprvo.setProp_id(data.propertyVo.getId());
                // position indexes the adapter's current dataList, which may be the filtered list,
                // so the id is taken from there rather than from the full value list.
                pprvo.setProp_value_id(propertyAdapter.dataList.get(position).getId());
                closeActivity(2,"property",pprvo);

            }
        });
        txtText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String text = txtText.getText().toString().trim();
                // Case-insensitive substring match on the trimmed text: "ab" keeps "Cab"; blank or
                // whitespace-only input restores the full list.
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
     * Derives a one-character sidebar header: "#" for empty text or a leading digit, otherwise the
     * upper-cased first letter of the first HanziToPinyin token for the first character, falling
     * back to "#" when that letter lies outside a to z.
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
            // On any exception (e.g. no pinyin token for the first character) the header is "#".
            System.out.println(e.getMessage());
            pptvo.setHeader("#");
        }

    }
}
