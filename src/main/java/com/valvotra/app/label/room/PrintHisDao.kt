/*
 * Room DAO for print history, mirroring the collect DAO's operations on its own table. Rows are
 * ordered by id, so descending order lists the latest prints first. Pages, the latest 20 and
 * lookups by localId read the table. insertAndTrim keeps the history bounded at 100 by deleting
 * the lowest ids before inserting. Deletion can target a single entity, one localId, a list of
 * localIds or every row.
 */
package com.valvotra.app.label.room

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

@Dao
interface PrintHisDao {

    @Query("SELECT * FROM printhisroom")
    fun getAll(): List<PrintHistoryRoom>
    /**
     * Newest-first paging; limit 10, offset 0 gives the ten most recent prints.
     */
    @Query("SELECT * FROM printhisroom ORDER BY id DESC LIMIT :limit OFFSET :offset")
    fun getPage(limit: Int, offset: Int): List<PrintHistoryRoom>

    @Query("SELECT COUNT(*) FROM printhisroom")
    fun count(): Int

    @Query("SELECT * FROM printhisroom ORDER BY id DESC LIMIT 20")
    fun getLatest20(): List<PrintHistoryRoom>

    @Insert
    fun  insert(vararg printHisRooms: PrintHistoryRoom)

    @Delete
    fun delete(printHisRoom: PrintHistoryRoom)

    @Update
    fun update(printHisRoom: PrintHistoryRoom)
    /**
     * Returns null when no row has this localId, and a single row even if several do.
     */
    @Query("SELECT * FROM printhisroom WHERE localId = :localId LIMIT 1")
    fun getByLocalId(localId: String): PrintHistoryRoom?

    ///插入并控制总数为100总，则删除最老数据
    fun insertAndTrim(printHisRoom: PrintHistoryRoom) {
        // Trimming happens before the insert and leaves room for the new row, so the table ends at 100 rows.
        // With 105 rows, 6 are deleted, leaving 99, and the insert makes 100. With 100 rows, 1 is deleted.
        val total = count()
        val maxTotal = 100
        if (total >= maxTotal) {
            val excess = total - maxTotal + 1
            deleteOldest(excess)
        }
        insert(printHisRoom)
    }

    /**
     * The subquery picks the count lowest ids, the earliest records; insertAndTrim passes total -
     * 99 here.
     */
    @Query("DELETE FROM printhisroom WHERE id IN (SELECT id FROM printhisroom ORDER BY id ASC LIMIT :count)")
    fun deleteOldest(count: Int)

    @Query("DELETE FROM printhisroom WHERE localId IN (:localIds)")
    fun deleteByLocalIds(localIds: List<String>)

    @Query("DELETE FROM printhisroom WHERE localId = :localId")
    fun deleteByLocalId(localId: String)

    /**
     * The only suspend method in this DAO; the rest block the calling thread.
     */
    @Query("DELETE FROM printhisroom")
    suspend fun deleteAll()
}
