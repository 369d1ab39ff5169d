package com.norritec.lcm_custom;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import com.norritec.atmega_tutoriallite.R;

import app.ui2.BaseActivity;
import app.util.ActivityHelper;

/**
 * Edits one 5x8 custom icon: its name and its dots. Row r is pattern[r]; column c is bit 4-c,
 * as CustomIconAdapter draws it. Save returns RESULT_OK with "m_customIcon" and "index".
 */
public class Activity_lcd_custom_edit extends BaseActivity {
    public static final int MODE_ADD = 0;
    public static final int MODE_EDIT = 1;

    int mode = MODE_ADD;
    int index = -1;
    CustomIconData m_customIcon;
    EditText et_name;
    ImageView[][] dots = new ImageView[8][5];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lcd_custom_edit);
        setTitle(R.string.custom_icon);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle(R.string.custom_icon);
        ActivityHelper.setup(this);

        Bundle b = getIntent().getExtras();
        if (b != null) {
            mode = b.getInt("mode", MODE_ADD);
            index = b.getInt("index", -1);
            m_customIcon = b.getParcelable("CustomIconData");
        }
        if (m_customIcon == null) {
            m_customIcon = new CustomIconData();
        }

        et_name = findViewById(R.id.et_name);
        et_name.setText(m_customIcon.name);
        buildGrid((LinearLayout) findViewById(R.id.ll_grid));
    }

    public void buildGrid(LinearLayout grid) {
        int size = (int) (32 * getResources().getDisplayMetrics().density);
        for (int r = 0; r < 8; r++) {
            LinearLayout row = new LinearLayout(this);
            row.setOrientation(LinearLayout.HORIZONTAL);
            for (int c = 0; c < 5; c++) {
                final int rr = r;
                final int cc = c;
                ImageView dot = new ImageView(this);
                dot.setLayoutParams(new LinearLayout.LayoutParams(size, size));
                dot.setScaleType(ImageView.ScaleType.FIT_XY);
                dot.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toggleDot(rr, cc);
                    }
                });
                dots[r][c] = dot;
                row.addView(dot);
                updateDot(r, c);
            }
            grid.addView(row);
        }
    }

    public boolean isDotOn(int r, int c) {
        return (m_customIcon.pattern[r] & (1 << (4 - c))) != 0;
    }

    public void toggleDot(int r, int c) {
        m_customIcon.pattern[r] = (byte) (m_customIcon.pattern[r] ^ (1 << (4 - c)));
        updateDot(r, c);
    }

    public void updateDot(int r, int c) {
        dots[r][c].setImageResource(isDotOn(r, c) ? R.drawable.icon_lcm_dot_on16 : R.drawable.icon_lcm_dot_off16);
    }

    public void OnBtnSave_Click(View v) {
        m_customIcon.name = et_name.getText().toString();
        Bundle b = new Bundle();
        b.putParcelable("m_customIcon", m_customIcon);
        b.putInt("index", index);
        Intent data = new Intent();
        data.putExtras(b);
        setResult(RESULT_OK, data);
        finish();
    }
}
