package com.synoria.map;

/**
 * The places of the types "poiTypes" (comma-separated, e.g. Constant.SUPERMARKET_POI_TYPE) around
 * the map centre, titled with the string resource "title"; a NewNearbyFragmentActivity list.
 */
public class BrandActivity extends NewNearbyFragmentActivity {

    @Override
    protected int getPoiType() {
        String poiTypes = getIntent().getStringExtra("poiTypes");
        if (poiTypes == null) {
            return super.getPoiType();
        }
        return Integer.parseInt(poiTypes.split(",")[0].trim());
    }

    @Override
    protected String getListTitle(int poiType) {
        int titleId = getIntent().getIntExtra("title", 0);
        return titleId != 0 ? getString(titleId) : super.getListTitle(poiType);
    }
}
