package com.valvotra.app.label.room

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

@Dao
interface CollectDao {

    @Query("SELECT * FROM collectroom")
    fun getAll(): List<CollectRoom>

    /**
     * Offset counts from the newest row: limit 20, offset 20 returns the 21st to 40th newest.
     */
    @Query("SELECT * FROM collectroom ORDER BY id DESC LIMIT :limit OFFSET :offset")
    fun getPage(limit: Int, offset: Int): List<CollectRoom>

    @Query("SELECT COUNT(*) FROM collectroom")
    fun count(): Int

    @Query("SELECT * FROM collectroom ORDER BY id DESC LIMIT 20")
    fun getLatest20(): List<CollectRoom>

    @Insert
    fun insert(vararg collectRooms: CollectRoom)

    @Delete
    fun delete(collectRoom: CollectRoom)

    @Update
    fun update(collectRoom: CollectRoom)

    /**
     * localId is not the key; if several rows share it, one is returned, and null when none match.
     */
    @Query("SELECT * FROM collectroom WHERE localId = :localId LIMIT 1")
    fun getByLocalId(localId: String): CollectRoom?

    ///插入并控制总数为100总，则删除最老数据
    fun insertAndTrim(collectRoom: CollectRoom) {
        // Trimming happens before the insert and leaves room for the new row. With 105 rows, 6
        // are deleted, leaving 99, and the insert makes 100. With 100 rows, 1 is deleted.
        val total = count()
        val maxTotal = 100
        if (total >= maxTotal) {
            val excess = total - maxTotal + 1
            deleteOldest(excess)
        }
        insert(collectRoom)
    }

    /**
     * Removes the count smallest ids, which are the oldest inserts; a count of 0 removes nothing.
     */
    @Query("DELETE FROM collectroom WHERE id IN (SELECT id FROM collectroom ORDER BY id ASC LIMIT :count)")
    fun deleteOldest(count: Int)

    @Query("DELETE FROM collectroom WHERE localId IN (:localIds)")
    fun deleteByLocalIds(localIds: List<String>)

    @Query("DELETE FROM collectroom WHERE localId = :localId")
    fun deleteByLocalId(localId: String)

    /**
     * Unlike the other methods here, which are blocking calls, this one suspends.
     */
    @Query("DELETE FROM collectroom")
    suspend fun deleteAll()
}
