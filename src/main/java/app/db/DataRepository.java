/*
 * Contract for table operations driven by an EntityDescriptor, which supplies the table and row
 * mapping. Deletes return counts, insert and update return longs, and reads are typed by the
 * descriptor's row type.
 */
package app.db;

import android.content.ContentValues;

import java.util.List;

import app.db.entity.EntityDescriptor;

public interface DataRepository  {

    public int deleteAll(EntityDescriptor<?> entity);
    
    public int deleteById(EntityDescriptor<?> entity, long id);

    public int deleteByIds(EntityDescriptor<?> entity, List<Long> ids);
    
    public long insert(EntityDescriptor<?> entity, ContentValues values);

    public long updateById(EntityDescriptor<?> entity, ContentValues values, long id);

    public <RowItem> RowItem findById(EntityDescriptor<RowItem> entity, long id);

    public <RowItem> List<RowItem> query(
        EntityDescriptor<RowItem> entity, 
        List<String> params, 
        List<String> options);
    
    public int deleteWhere(EntityDescriptor<?> entity, String column, List<String> values);
}
