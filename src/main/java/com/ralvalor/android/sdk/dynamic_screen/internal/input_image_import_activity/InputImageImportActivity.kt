/*
 * An activity that reads an image import request from a JSON extra, opens the system content
 * picker for images, and passes the picked URI to the app-wide image importer. Parsing happens in
 * onCreate before the picker opens, because onActivityResult reads metadata.id in every branch.
 * Each result path finishes the activity, either after starting the import or after marking the
 * request failed.
 */
package com.ralvalor.android.sdk.dynamic_screen.internal.input_image_import_activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import sollevik.graph.AppInstance
import androidx.appcompat.app.AppCompatActivity as g_2
import imageimport.ImageImportRequest
import org.json.JSONException
import org.json.JSONObject

internal open class InputImageImportActivity : g_2() {

    /**
     * Set only at the end of onCreate's parsing; onCreate throws before launching the picker if
     * parsing fails, so onActivityResult can read it.
     */
    private lateinit var metadata: ImageImportRequest

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        var parsedMetadata: ImageImportRequest? = null
        val extras = intent?.extras
        // A missing extra leaves parsedMetadata null, so it ends in the same exception at the null
        // check below.
        if (extras != null && extras.containsKey(EXTRA_KEY_METADATA)) {
            val json = extras.getString(EXTRA_KEY_METADATA)
            // Malformed JSON leaves the metadata unset, missing fields are fatal
            val jsonObject = try {
                JSONObject(json)
            } catch (e: JSONException) {
                null
            }
            if (jsonObject != null) {
                // The fields id, image_max_width and image_max_height are all required; a missing
                // one raises JSONException, wrapped so the cause shows which field failed.
                parsedMetadata = try {
                    ImageImportRequest(
                        jsonObject.getString("id"),
                        jsonObject.getInt("image_max_width"),
                        jsonObject.getInt("image_max_height")
                    )
                } catch (e: JSONException) {
                    throw IllegalStateException(e)
                }
            }
        }

        // This is reached with null for a missing extra and for malformed JSON.
        if (parsedMetadata == null) {
            throw IllegalStateException("Cannot parse the InputImageImportMetadata")
        }
        metadata = parsedMetadata

        val getIntent = Intent(Intent.ACTION_GET_CONTENT)
        getIntent.addCategory(Intent.CATEGORY_OPENABLE)
        getIntent.type = "image/*"
        startActivityForResult(
            getIntent,
            REQUEST_CODE_INPUT_IMAGE_IMPORT
        )
    }

    @Suppress("OVERRIDE_DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val imageImporter = AppInstance.instance!!.imageImporter.value

        when {
            // Only a successful result with the matching request code and non-null data reaches
            // the import; a cancel, a foreign request code or null data goes to the failure
            // branch.
            requestCode == REQUEST_CODE_INPUT_IMAGE_IMPORT && resultCode == RESULT_OK && data != null -> {
                val imageUri: Uri? = data.data
                if (imageUri == null) {
                    imageImporter.markFailed(metadata.id)
                    finish()
                } else {
                    val context = applicationContext
                    // Grants read access to this app's own package through the application
                    // context, rather than relying only on the grant carried by the result intent.
                    context.grantUriPermission(
                        packageName,
                        imageUri,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION
                    )
                    // The stream is opened lazily by the importer through this lambda, which
                    // captures the application context and not this activity, which finishes on
                    // the next line.
                    imageImporter.importImage(metadata, imageUri) {
                        context.contentResolver.openInputStream(imageUri)
                    }
                    finish()
                }
            }
            else -> {
                imageImporter.markFailed(metadata.id)
                finish()
            }
        }
    }

    companion object {
        private const val EXTRA_KEY_METADATA = "INPUT_IMAGE_IMPORT_METADATA"
        /**
         * Any value works as long as onActivityResult checks the same code.
         */
        private const val REQUEST_CODE_INPUT_IMAGE_IMPORT = 8765
    }
}
