package app.dao;

import W6.f_2;
import W6.m_2;

import com.zenvaro.myprofile.model.User;

/**
 * Reads and writes rows of the User table, with no bulk insert.
 */
public interface UserDao {

    m_2 insert(User user);

    m_2 deleteAll();

    f_2 getAll();

}
