package com.example.bookadmin.activity;

import com.example.bookadmin.activity.base.IMBaseActivity;

//视频录制
public class TCVideoRecordActivity extends IMBaseActivity {}
