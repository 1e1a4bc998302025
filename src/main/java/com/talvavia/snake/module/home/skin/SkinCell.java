/*
 * One cell of the skin shop grid, showing a skin's name, icon and price, plus markers for whether
 * the user owns it and whether it is in use. The adapter calls update each time it binds the cell,
 * including on recycled cells. For that reason update sets the visibility of every marker instead
 * of relying on earlier state.
 */
package com.talvavia.snake.module.home.skin;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.config.SkinConfig;
import com.talvavia.snake.helper.imageloader.ImageLoaderUtil;

public class SkinCell extends LinearLayout {
    private Context mContext;

    private TextView nameTx,priceTx,skinOwnTx;
    private ImageView iconImage,skinInUseImage;
    private LinearLayout skinPriceLay;

    public SkinCell(Context context){
        super(context);
        this.mContext=context;
        init();
    };

    public SkinCell(Context context, AttributeSet attrs){
        super(context, attrs);
        this.mContext=context;
        init();
    };

    private void init(){
        LayoutInflater.from(mContext).inflate(R.layout.skin_cell_view,this);
        nameTx=(TextView)findViewById(R.id.skin_name_tx);
        iconImage=(ImageView)findViewById(R.id.skin_icon_image);
        priceTx=(TextView)findViewById(R.id.skin_price_tx);
        skinInUseImage=(ImageView)findViewById(R.id.skin_in_use_image);
        skinOwnTx=(TextView)findViewById(R.id.skin_own_tx);
        skinPriceLay=(LinearLayout)findViewById(R.id.skin_price_lay);
    }

    /**
     * An owned skin shows the owned label and hides the price row; an unowned skin does the
     * reverse. INVISIBLE rather than GONE keeps each cell's layout the same size.
     */
    public void update(SkinConfig skinConfig,boolean isHaveBuy){
        nameTx.setText(skinConfig.name);
        // Converted to a String so that setText does not treat the cost as a resource id.
        priceTx.setText(skinConfig.cost+"");
        ImageLoaderUtil.loadNormalImage(skinConfig.imgurl, iconImage);

        if(isHaveBuy){
            skinOwnTx.setVisibility(VISIBLE);
            skinPriceLay.setVisibility(INVISIBLE);
        }else{
            skinOwnTx.setVisibility(INVISIBLE);
            skinPriceLay.setVisibility(VISIBLE);
        }

        // The in-use marker is read from the config itself, separately from the ownership flag.
        skinInUseImage.setVisibility(skinConfig.isSkinInUse()?VISIBLE:INVISIBLE);
    }
}
