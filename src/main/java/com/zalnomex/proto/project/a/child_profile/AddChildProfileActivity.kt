package com.zalnomex.proto.project.a.child_profile

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * Adds a child profile from the zone selection screen: hosts [AddChildProfileFragment].
 */
class AddChildProfileActivity : AppCompatActivity() {

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    if (savedInstanceState == null) {
      supportFragmentManager.beginTransaction()
        .replace(android.R.id.content, AddChildProfileFragment())
        .commit()
    }
  }
}
