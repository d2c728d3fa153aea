package app.db;

import java.util.List;

import unnamed.AppEntry;
import unnamed.AppsDao;

/**
 * The queries AppDaoImpl was written for; the games database hands it out as its AppsDao.
 */
public interface AppDao extends AppsDao {
  /**
   * Existing rows that conflict with an incoming entity are replaced rather than rejected.
   */
  void insertOrReplaceAll(List<AppEntry> entity);

  List<AppEntry> getAll();

  void delete(AppEntry entity);

  int countByPackageName(String packageName);

  AppEntry findByPackageName(String packageName);
}
