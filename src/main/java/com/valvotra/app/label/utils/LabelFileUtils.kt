/*
 * Deletes a file or a whole directory tree, removing the entries inside a directory at the same
 * time on the IO dispatcher, and checks whether an existing folder has any entries.
 */
package com.valvotra.app.label.utils

import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

object LabelFileUtils {
    suspend fun deleteFileOrDirectory(file: File) : Boolean {
        return coroutineScope {
            // A path that does not exist counts as deleted and returns true; an existing path that
            // cannot be written returns false, and nothing inside it is touched.
            if (file.exists() ){
                if (file.canWrite()){
                    if (file.isDirectory ){
                        // The children's results are not checked; the final delete() decides the
                        // result, so a directory with any child still in it returns false.
                        file.listFiles()?.map { f ->
                            async(Dispatchers.IO) { deleteFileOrDirectory(f) }
                        }?.awaitAll()
                    }
                    file.delete()
                }else false
            }else true
        }
    }


    fun isFolderNotEmpty(folderPath:String, mkdirs:Boolean = true ) : Boolean {
        val folder = File(folderPath)
        return if (folder.exists() && folder.isDirectory){
            val files = folder.listFiles()
            if (mkdirs) folder.mkdirs()
            // If listFiles() returns null, the folder counts as empty.
            files?.isEmpty()?.not() ?: false
        }else false
    }
}
