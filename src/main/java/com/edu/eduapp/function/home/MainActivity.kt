package com.edu.eduapp.function.home

import androidx.appcompat.app.AppCompatActivity

/**
 * 首页: the first commit opens this screen but defines nothing it shows.
 */
class MainActivity : AppCompatActivity()
