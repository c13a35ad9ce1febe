package com.edu.eduapp.function.other.face

import androidx.appcompat.app.AppCompatActivity

/**
 * 人脸采集: the first commit opens this screen but defines nothing it shows.
 */
class CollectFaceActivity : AppCompatActivity()
