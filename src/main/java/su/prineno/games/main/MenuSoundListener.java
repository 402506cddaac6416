/*
 * Each callback is a single Assets.playSound call and keeps no state of its own, so the callbacks
 * may fire in any order or repeatedly with the same effect, and all seven play different sounds.
 */
package su.prineno.games.main;

/**
 * Maps the seven ButtonListener callbacks onto fixed game sound effects, each played through
 * Assets.playSound.
 */
class MenuSoundListener implements ButtonListener {

    final MenuScreen menu;

    MenuSoundListener(MenuScreen menu) {
        this.menu = menu;
    }
    @Override
    public void onScore() {
        Assets.playSound(Assets.enemyExplosionSound);
    }
    @Override
    public void onHit() {
        Assets.playSound(Assets.robotExplosionSound);
    }
    @Override
    public void onBounce() {
        Assets.playSound(Assets.bulletBlowSound);
    }
    @Override
    public void onImpact() {
        Assets.playSound(Assets.bombExplosionSound);
    }
    @Override
    public void onFire() {
        Assets.playSound(Assets.robotShootSound);
    }
    @Override
    public void onPowerUp() {
        Assets.playSound(Assets.pickupBoostSound);
    }
    @Override
    public void onSpark() {
        Assets.playSound(Assets.pickupShieldSound);
    }
}
