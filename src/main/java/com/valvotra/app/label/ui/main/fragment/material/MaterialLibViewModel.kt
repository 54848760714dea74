/*
 * Uploads local records that have no cloud id yet, for collected labels and for print history,
 * when the user is logged in. Each branch reads every row from its Room DAO and keeps rows whose
 * cloud id is null or empty. It finds each row's cached JSON file, parses it into label data and
 * passes it to the inherited templateUpload with the matching upload type. On success the returned
 * cloud id is written back into the row, so later passes skip it.
 */
package com.valvotra.app.label.ui.main.fragment.material

import androidx.lifecycle.viewModelScope
import com.valvotra.app.drawingpad.model.parseLabelBasicsData
import com.valvotra.app.label.App
import com.valvotra.app.label.model.respository.MaterialLibRepository
import com.valvotra.app.label.room.CollectRoom
import com.valvotra.app.label.room.DatabaseProvider
import com.valvotra.app.label.room.PrintHistoryRoom
import com.valvotra.app.label.ui.main.fragment.label.TemplateUploadType
import com.valvotra.app.label.ui.main.fragment.record.BaseHisViewModel
import com.valvotra.app.label.ui.main.me.UserSession
import com.valvotra.app.label.utils.JsonFileManager
import com.valvotra.app.mvi.model.FolderInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import timber.log.Timber
import java.io.File

/**
 * The repository is handed to BaseHisViewModel and also kept in a field.
 */
class MaterialLibViewModel(materialRep: MaterialLibRepository) :
    BaseHisViewModel<MaterialLibState, MaterialLibIntent, MaterialLibEffect>(materialRep) {
    private val materialRepository: MaterialLibRepository = materialRep

    /**
     * Neither intent branch below changes this state or emits an effect; they only do background
     * work and log.
     */
    override fun createInitialState(): MaterialLibState {
        return MaterialLibState(ListInitState.InitState)
    }

    override fun handleIntent(intent: MaterialLibIntent) {
        dispatchIntent(intent)
    }

    protected fun dispatchIntent(intent: MaterialLibIntent) {
        when (intent) {
            is MaterialLibIntent.LocalCommonLabelFileUpload -> {
                // When logged out the intent is dropped, not queued; a later intent has to trigger
                // the upload again.
                if (UserSession.isLoggedIn()) {
                    // The async block has no dispatcher of its own, so it inherits Main from this
                    // launch, and it is awaited at once, so the read and the filtering run in
                    // sequence.
                    viewModelScope.launch(Dispatchers.Main) {
                        val localDataBack = async {
                            // Every row is scanned (the table keeps at most 100), so pending rows
                            // behind 50 uploaded ones are found too.
                            DatabaseProvider.getCollectDao().getAll()
                        }
                        val localData = localDataBack.await()
                        // Pending means cloudIdAlias is null or empty, so a row stored with "" is
                        // uploaded just like one stored with null.
                        var waitingUploadDatas = arrayListOf<CollectRoom>()
                        localData.toMutableList().forEach {
                            if (it.cloudIdAlias.isNullOrEmpty()) {
                                waitingUploadDatas.add(it)
                            }
                        }
                        waitingUploadDatas.forEach {
                            // The file path is cacheDir/folderName/ plus prefix, localIdValue and
                            // suffix from FolderInfo.TEMPLATE_COLLECT, so each row maps to exactly
                            // one cached file by its local id.
                            val dirPre =
                                App.instance.cacheDir.toString() + File.separator + FolderInfo.TEMPLATE_COLLECT.folderName + File.separator
                            val fileName =
                                FolderInfo.TEMPLATE_COLLECT.prefix + it.localIdValue + FolderInfo.TEMPLATE_COLLECT.suffix
                            val file = File(dirPre + fileName)
                            // Rows without a cached file are skipped without a log line and keep
                            // their empty cloud id, so every later LocalCommonLabelFileUpload
                            // finds them again.
                            if (file.exists()) {
                                Timber.d("MaterialLibViewModel,本地常用标签上传:${dirPre}    ${fileName}")
                                JsonFileManager.readJsonFromFile(
                                    dirPre + fileName,
                                    onSuccess = { json ->
                                        Timber.d("json:${json}")
                                        val labelTempData = parseLabelBasicsData(json)
                                        templateUpload(
                                            labelData = labelTempData,
                                            bgPath = it.iconPathAlias,
                                            localId = it.localIdValue,
                                            TemplateUploadType.COLLECT,
                                            successCallback = { localId, cloudId, type ->
                                                viewModelScope.launch(Dispatchers.Main) {
                                                    // runCatching swallows a failing lookup or update;
                                                    // the row then keeps no cloud id and is retried on
                                                    // the next upload intent.
                                                    runCatching {
                                                        Timber.d("保存本地数据库,COLLECT,${localId},${cloudId},${type}")
                                                        // The row is fetched again by localId instead of
                                                        // reusing the captured one, so the update starts
                                                        // from the stored row; if it was deleted meanwhile,
                                                        // nothing is written.
                                                        val targetCloudMsg =
                                                            DatabaseProvider.getCollectDao().getByLocalId(
                                                                localId
                                                            ) ?: return@runCatching
                                                        // Once cloudIdAlias is set, the filter above
                                                        // excludes this row on later passes, which keeps a
                                                        // row from being uploaded twice after a success.
                                                        targetCloudMsg.cloudIdAlias = cloudId
                                                        DatabaseProvider.getCollectDao().update(
                                                            targetCloudMsg
                                                        )
                                                    }
                                                }
                                                Timber.d("保存本地数据库了,COLLECT,${localId},${cloudId},${type}")
                                            },
                                            failCallback = {
                                                Timber.d("LocalCommonLabelFileUpload.failCallback,上传失败,${it}")
                                            },
                                            title = it.titleValue
                                        )
                                    },
                                    onFailure = {
                                        Timber.d("onFailure,..")
                                    })
                                // The pause follows only rows whose file exists, so three files
                                // give at least 300 ms of delay in this loop while missing files
                                // cost none.
                                delay(100)
                            }
                        }

                    }
                }
            }

            is MaterialLibIntent.LocalPrintHisFileUpload -> {
                // The print-history branch follows the same steps as the collect branch but uses
                // the PrintHis DAO, the cloudIdValue and iconPathValue fields,
                // TemplateUploadType.HIS and the PRINT_HIS folder, and passes no title.
                if (UserSession.isLoggedIn()) {
                    viewModelScope.launch(Dispatchers.Main) {
                        // As above, the read inherits the Main dispatcher and is awaited
                        // immediately.
                        val localDataBack = async {
                            DatabaseProvider.getPrintHisDao().getAll()
                        }
                        val localData = localDataBack.await()
                        var waitingUploadDatas = arrayListOf<PrintHistoryRoom>()
                        localData.toMutableList().forEach {
                            // A null or empty cloudIdValue marks a history row as not yet
                            // uploaded.
                            if (it.cloudIdValue.isNullOrEmpty()) {
                                waitingUploadDatas.add(it)
                            }
                        }
                        waitingUploadDatas.forEach {
                            // The path is cacheDir/folderName/ plus prefix, localIdValue and
                            // suffix from FolderInfo.PRINT_HIS.
                            val dirPre =
                                App.instance.cacheDir.toString() + File.separator + FolderInfo.PRINT_HIS.folderName + File.separator
                            val fileName =
                                FolderInfo.PRINT_HIS.prefix + it.localIdValue + FolderInfo.PRINT_HIS.suffix
                            val file = File(dirPre + fileName)
                            // History rows without a cached file stay pending and are checked
                            // again on each later intent.
                            if (file.exists()) {
                                Timber.d("MaterialLibViewModel,本地历史记录上传:${dirPre + fileName}")
                                JsonFileManager.readJsonFromFile(
                                    dirPre + fileName,
                                    onSuccess = { json ->
                                        Timber.d("json:${json}")
                                        val labelTempData = parseLabelBasicsData(json)
                                        templateUpload(
                                            labelData = labelTempData,
                                            bgPath = it.iconPathValue,
                                            localId = it.localIdValue,
                                            TemplateUploadType.HIS,
                                            successCallback = { localId, cloudId, type ->
                                                viewModelScope.launch(Dispatchers.Main) {
                                                    // Failures while saving the cloud id are swallowed
                                                    // here, so the row stays pending and is uploaded
                                                    // again next time.
                                                    runCatching {
                                                        Timber.d("保存本地数据库,HIS,${localId},${cloudId},${type}")
                                                        // If the history row was removed before the upload
                                                        // finished, the lookup returns null and the write is
                                                        // skipped.
                                                        val targetCloudMsg =
                                                            DatabaseProvider.getPrintHisDao().getByLocalId(
                                                                localId
                                                            ) ?: return@runCatching
                                                        // Setting cloudIdValue removes this row from the
                                                        // pending set that the filter above builds.
                                                        targetCloudMsg.cloudIdValue = cloudId
                                                        DatabaseProvider.getPrintHisDao().update(
                                                            targetCloudMsg
                                                        )
                                                    }
                                                }
                                                Timber.d("保存本地数据库了,HIS,${localId},${cloudId},${type}")
                                            },
                                            failCallback = {
                                                Timber.d("LocalPrintHisFileUpload.failCallback,上传失败,${it}")
                                            }
                                        )
                                    },
                                    onFailure = {
                                        Timber.d("onFailure,.......")
                                    })
                                // The same 100 ms spacing is applied only after history rows whose
                                // file was found.
                                delay(100)
                            }
                        }

                    }
                }
            }


        }
    }
}
