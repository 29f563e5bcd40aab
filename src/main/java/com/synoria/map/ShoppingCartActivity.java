/*
 * Lists the items in the shared cart held in CartUtils, shows the total, and opens
 * CheckOutActivity from the buy button. The list, the count and the total are static fields of
 * CartUtils that this screen changes in place: each count change reported by CartAdapter adds or
 * subtracts one unit price from CartUtils.cartPrice, moves CartUtils.cartCount by one, redraws the
 * total and removes an item whose count reaches zero.
 */
package com.synoria.map;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.synoria.booking.R;
import com.synoria.map.adapters.CartAdapter;
import com.synoria.map.bean.CartBean;
import com.synoria.utils.CartUtils;
import com.synoria.utils.Tools;
import com.synoria.utils.UnitConvert;

import java.math.BigDecimal;

/**购物车页面**/
public class ShoppingCartActivity extends BaseActivity implements View.OnClickListener{

    private ListView mListView;
    private CartAdapter adapter;
    private TextView totalPriceTv;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping_cart);
        initView();
        initData();
    }
    private void initView(){
        mListView = (ListView) findViewById(R.id.listview);
        ((TextView) findViewById(com.dorlanor.R.id.top_bar_title)).setText(com.dorlanor.R.string.sShoppingCart);
        findViewById(com.dorlanor.R.id.btnBack).setOnClickListener(this);
        totalPriceTv = (TextView) findViewById(R.id.textview_total_price);
        findViewById(R.id.button_buy).setOnClickListener(this);
        // The first total shown is whatever CartUtils.cartPrice holds when the screen opens.
        Tools.setPrice(ShoppingCartActivity.this, totalPriceTv, CartUtils.cartPrice, UnitConvert.getCurrentCurrency(), false, true,true);
    }
    private void initData(){
        // The adapter gets the CartUtils list itself, so removing an item from it in countChange
        // changes what the adapter shows.
        adapter = new CartAdapter(ShoppingCartActivity.this, CartUtils.cartBeanList);
        adapter.setOnCountChangedListener(new CartAdapter.OnCountChangedListener() {
            @Override
            public void countChange(CartBean datas, int count, boolean bAdd) {
                // Any other type leaves price at 0, so the count still changes but the total does
                // not.
                float price = 0;
                // 1: hotel, 2: viator product
                if(datas.getType()==1) {
                    price = datas.getPrice();
                }
                else if(datas.getType()==2) {
                    price = datas.getViatorDisplayPrice();
                }
                // Both values pass through Float.toString before the BigDecimal arithmetic: a
                // total of 19.9 and a unit price of 5.1 are added as the decimal texts "19.9" and
                // "5.1", giving 25.0 before conversion back to float.
                BigDecimal b2 = new BigDecimal(Float.toString(price));
                BigDecimal b1 = new BigDecimal(Float.toString(CartUtils.cartPrice));
                // Each callback moves cartCount by exactly one, up or down according to bAdd,
                // whatever the item's new count is.
                if(bAdd) {
                    CartUtils.cartCount++;
                    CartUtils.cartPrice = b1.add(b2).floatValue();
                }
                else {
                    CartUtils.cartCount--;
                    CartUtils.cartPrice = b1.subtract(b2).floatValue();
                }
                Tools.setPrice(ShoppingCartActivity.this, totalPriceTv, CartUtils.cartPrice, UnitConvert.getCurrentCurrency(), false, true,true);
                // Removal happens after the price change, so the last unit's price is already
                // subtracted when the item leaves the list.
                if(count == 0){
                    CartUtils.cartBeanList.remove(datas);
                    adapter.notifyDataSetChanged();
                }
            }
        });
        mListView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case com.dorlanor.R.id.btnBack:
                finish();
                break;
            case R.id.button_buy:
                startActivity(new Intent(ShoppingCartActivity.this,CheckOutActivity.class));
                break;
        }
    }
}
