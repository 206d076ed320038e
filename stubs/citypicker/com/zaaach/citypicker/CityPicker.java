// Stand-in for the CityPicker library (com.zaaach.citypicker), written for this app: a dialog listing
// the located city and then a fixed list of cities, reporting the chosen one.
package com.zaaach.citypicker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

import com.zaaach.citypicker.adapter.OnPickListener;
import com.zaaach.citypicker.model.NewCity;

import java.util.Arrays;
import java.util.List;

public class CityPicker extends DialogFragment {
    /**
     * Municipalities, provincial capitals, other large cities and all of Zhejiang; ids are the
     * cities' administrative division codes.
     */
    private static final List<NewCity> CITIES = Arrays.asList(
            new NewCity(110000, "北京"), new NewCity(120000, "天津"), new NewCity(310000, "上海"),
            new NewCity(500000, "重庆"), new NewCity(130100, "石家庄"), new NewCity(140100, "太原"),
            new NewCity(150100, "呼和浩特"), new NewCity(210100, "沈阳"), new NewCity(210200, "大连"),
            new NewCity(220100, "长春"), new NewCity(230100, "哈尔滨"), new NewCity(320100, "南京"),
            new NewCity(320200, "无锡"), new NewCity(320500, "苏州"), new NewCity(330100, "杭州"),
            new NewCity(330200, "宁波"), new NewCity(330300, "温州"), new NewCity(330400, "嘉兴"),
            new NewCity(330500, "湖州"), new NewCity(330600, "绍兴"), new NewCity(330700, "金华"),
            new NewCity(330800, "衢州"), new NewCity(330900, "舟山"), new NewCity(331000, "台州"),
            new NewCity(331100, "丽水"), new NewCity(340100, "合肥"), new NewCity(350100, "福州"),
            new NewCity(350200, "厦门"), new NewCity(360100, "南昌"), new NewCity(370100, "济南"),
            new NewCity(370200, "青岛"), new NewCity(410100, "郑州"), new NewCity(420100, "武汉"),
            new NewCity(430100, "长沙"), new NewCity(440100, "广州"), new NewCity(440300, "深圳"),
            new NewCity(450100, "南宁"), new NewCity(460100, "海口"), new NewCity(510100, "成都"),
            new NewCity(520100, "贵阳"), new NewCity(530100, "昆明"), new NewCity(540100, "拉萨"),
            new NewCity(610100, "西安"), new NewCity(620100, "兰州"), new NewCity(630100, "西宁"),
            new NewCity(640100, "银川"), new NewCity(650100, "乌鲁木齐"));

    private FragmentManager fragmentManager;
    private String locatedCity;
    private OnPickListener onPickListener;

    public static CityPicker getInstance() {
        return new CityPicker();
    }

    public CityPicker setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
        return this;
    }

    /** null means the location is unknown. */
    public CityPicker setLocatedCity(String locatedCity) {
        this.locatedCity = locatedCity;
        return this;
    }

    public CityPicker setOnPickListener(OnPickListener onPickListener) {
        this.onPickListener = onPickListener;
        return this;
    }

    /** Shows the picker on the manager given to setFragmentManager. */
    public void show() {
        show(fragmentManager, "CityPicker");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String[] rows = new String[CITIES.size() + 1];
        rows[0] = "当前定位：" + (locatedCity == null ? "未知" : locatedCity);
        for (int i = 0; i < CITIES.size(); i++) {
            rows[i + 1] = CITIES.get(i).city_name;
        }
        return new AlertDialog.Builder(getActivity())
                .setTitle("选择城市")
                .setItems(rows, (dialog, row) -> pick(row))
                .create();
    }

    private void pick(int row) {
        if (row > 0) {
            onPickListener.onPick(row, CITIES.get(row - 1));
        } else if (locatedCity == null) {
            onPickListener.onLocate();
        } else {
            onPickListener.onPick(0, locatedCityData());
        }
    }

    /** The listed city of that name, with or without the 市 a located name ends in. */
    private NewCity locatedCityData() {
        for (NewCity city : CITIES) {
            if (locatedCity.equals(city.city_name) || locatedCity.equals(city.city_name + "市")) {
                return city;
            }
        }
        return new NewCity(null, locatedCity);
    }
}
