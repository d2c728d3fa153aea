package app.db;

import java.util.List;

import app.entity.AppInfo;

public interface AppDao {
  /**
   * Existing rows that conflict with an incoming entity are replaced rather than rejected.
   */
  void insertOrReplaceAll(List<AppInfo> entity);

  List<AppInfo> getAll();

  void delete(AppInfo entity);

  int countByPackageName(String packageName);

  AppInfo findByPackageName(String packageName);
}
