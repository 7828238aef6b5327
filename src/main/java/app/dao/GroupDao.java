package app.dao;

import W6.f_2;
import W6.m_2;

import com.zenvaro.myprofile.model.Group;

import java.util.List;

/**
 * Reads and writes rows of the `group` table; the column mapping is in GroupDaoImpl.
 */
public interface GroupDao {

    m_2 insert(Group group);

    m_2 deleteAll();

    void insertAll(final List<Group> groups);

    f_2 getAll();

}
