package meteor.test.and.grade.internet.connection.speed.database;

/**
 * Implementation of {@link SpeedTestDatabase} that creates its DAOs lazily.
 */
public final class SpeedTestDatabase_Impl extends SpeedTestDatabase {

    /**
     * The field is volatile so the unlocked null check sees a fully built DAO published by another
     * thread.
     */
    public volatile SpeedTestDao speedTestDao;

    public volatile SpeedDao speedDao;

    /**
     * Double-checked lazy creation. The second check under the lock stops two threads from each
     * creating a DAO.
     */
    @Override
    public SpeedTestDao getSpeedTestDao() {
        if (this.speedTestDao != null) {
            return this.speedTestDao;
        } else {
            synchronized (this) {
                if (this.speedTestDao == null) {
                    this.speedTestDao = new SpeedTestDao_Impl(this);
                }

                return this.speedTestDao;
            }
        }
    }

    /**
     * Same double-checked pattern as getSpeedTestDao, guarded by the same monitor.
     */
    @Override
    public SpeedDao getSpeedDao() {
        if (this.speedDao != null) {
            return this.speedDao;
        } else {
            synchronized (this) {
                if (this.speedDao == null) {
                    this.speedDao = new SpeedDao_Impl(this);
                }

                return this.speedDao;
            }
        }
    }
}
