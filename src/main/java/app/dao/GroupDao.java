/*
 * Declares the group-table operations: reactive insert, delete-all and read-all, plus a blocking
 * bulk insert.
 */
package app.dao;

import io.reactivex.Maybe;
import io.reactivex.Single;

import com.zenvaro.myprofile.model.Group;

import java.util.List;

public interface GroupDao {

    Single<Long> insert(Group group);

    Single<Integer> deleteAll();

    void insertAll(final List<Group> groups);

    Maybe<List<Group>> getAll();

}
