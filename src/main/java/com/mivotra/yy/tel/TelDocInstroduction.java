/*
 * Shows a doctor's profile, passed in as a serialized DoctorDetail under the extra key
 * mDoctorDetail. onCreate finds the views, reads the extra and sets the title from the doctor
 * name. bindData then fills the photo, name, department, post and hospital. Two tabs switch one
 * text view between the summary and the expertise. The tab whose text is shown is disabled and the
 * other is enabled, starting with the summary.
 */
package com.mivotra.yy.tel;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mivotra.yy.R;
import com.mivotra.yy.a.ParentActivity;
import com.mivotra.yy.tel.bean.DoctorDetail;
import com.mivotra.yy.util.ImageUtils;
import com.mivotra.yy.view.CircularImage;

public class TelDocInstroduction extends ParentActivity implements View.OnClickListener {

    private TextView activity_back_btn, activity_title_content;
    private CircularImage near_doctor_imageview;
    private TextView doctor_name;
    private TextView doctor_dept_name_textview;
    private TextView doctor_detail_post;
    private TextView doctor_hospital_address;
    private TextView doc_textview;
    private TextView doc_exprise, doc_summary;
    private DoctorDetail mDoctorDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tel_doc_instroduction);
        init();
        // The launching intent must carry extras with a DoctorDetail under this key; every later
        // step reads from it.
        mDoctorDetail = (DoctorDetail) getIntent().getExtras().getSerializable("mDoctorDetail");
        activity_title_content.setText(new StringBuilder(String.valueOf(mDoctorDetail.getDoctorName())).append("的资料").toString());
        bindData();
        // Matches the default text set in bindData: the summary is shown, so its tab is disabled
        // and the expertise tab stays clickable.
        doc_summary.setEnabled(false);
        doc_exprise.setEnabled(true);
    }


    private void init() {
        activity_back_btn = (TextView) findViewById(R.id.activity_back_btn);
        activity_back_btn.setOnClickListener(this);
        activity_title_content = (TextView) findViewById(R.id.activity_title_content);
        near_doctor_imageview = (CircularImage) findViewById(R.id.tel_doc_info_img);
        doctor_name = (TextView) findViewById(R.id.doctor_name);
        doctor_dept_name_textview = (TextView) findViewById(R.id.doctor_dept_name_textview);
        doctor_detail_post = (TextView) findViewById(R.id.doctor_detail_post);
        doctor_hospital_address = (TextView) findViewById(R.id.doctor_hospital_address);
        doc_exprise = (TextView) findViewById(R.id.doc_exprise);
        doc_summary = (TextView) findViewById(R.id.doc_summary);
        doc_textview = (TextView) findViewById(R.id.doc_textview);
        doc_exprise.setOnClickListener(this);
        doc_summary.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_back_btn:
                finish();
                break;
            // Disabling the tapped tab keeps it from being chosen again while its own text is
            // already shown.
            case R.id.doc_summary:
                doc_summary.setEnabled(false);
                doc_exprise.setEnabled(true);
                doc_textview.setText(mDoctorDetail.getSummary());
                break;
            case R.id.doc_exprise:
                doc_summary.setEnabled(true);
                doc_exprise.setEnabled(false);
                doc_textview.setText(mDoctorDetail.getExpertise().toString());
                break;
            default:
                break;
        }
    }


    private void bindData() {
        // The photo path goes to ImageUtils.setImageFast together with the doc_default drawable;
        // the name, department and hospital are read through toString().
        ImageUtils.setImageFast(mDoctorDetail.getPhotoPath().toString(), near_doctor_imageview, R.drawable.doc_default);
        doctor_name.setText(mDoctorDetail.getDoctorName().toString());
        doctor_dept_name_textview.setText(mDoctorDetail.getDeptName().toString());
        doctor_detail_post.setText(mDoctorDetail.getPost());
        doctor_hospital_address.setText(mDoctorDetail.getHospital().toString());
        doc_textview.setText(mDoctorDetail.getSummary());// 默认显示的简介
    }

}
