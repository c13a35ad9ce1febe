package com.edu.eduapp.function.other.face

import androidx.appcompat.app.AppCompatActivity

/**
 * 人脸采集: a plain screen that opens; nothing it shows is defined in this project.
 */
class CollectFaceActivity : AppCompatActivity()
