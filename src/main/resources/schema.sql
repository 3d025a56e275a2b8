CREATE TABLE IF NOT EXISTS dorveza_crate_keys (
    `uuid` VARCHAR(36) NOT NULL,
    `key` VARCHAR(64) NOT NULL,
    `amount` INT NOT NULL,
    `instance` VARCHAR(64) NOT NULL,
    `season` VARCHAR(64) NOT NULL,
    `messagesToggled` BOOLEAN NOT NULL,
    PRIMARY KEY (`uuid`, `key`, `instance`, `season`)
);

CREATE TABLE IF NOT EXISTS dorveza_crate_keys_redeemable (
    `uuid` VARCHAR(36) NOT NULL,
    `key` VARCHAR(64) NOT NULL,
    `amount` INT NOT NULL,
    `instance` VARCHAR(64) NOT NULL,
    `timestamp` BIGINT NOT NULL,
    PRIMARY KEY (`uuid`, `key`, `instance`)
);

CREATE TABLE IF NOT EXISTS dorveza_crate_keys_redeemable_data (
    `key` VARCHAR(64) NOT NULL PRIMARY KEY,
    `amount` INT NOT NULL,
    `timestamp` BIGINT NOT NULL,
    `cratename` VARCHAR(64) NOT NULL
);

CREATE TABLE IF NOT EXISTS dorveza_crate_logs (
    `id` INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    `uuid` VARCHAR(36) NOT NULL,
    `playername` VARCHAR(16) NOT NULL,
    `reward` VARCHAR(255) NOT NULL,
    `instance` VARCHAR(64) NOT NULL,
    `season` VARCHAR(64) NOT NULL
);
