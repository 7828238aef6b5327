/*
 * Declares reactive User operations: insert returning a row id, delete-all with a count, and
 * read-all.
 */
package app.dao;

import java.util.List;

import io.reactivex.Maybe;
import io.reactivex.Single;

import com.zenvaro.myprofile.model.User;

public interface UserDao {

    Single<Long> insert(User user);

    Single<Integer> deleteAll();

    Maybe<List<User>> getAll();

}
