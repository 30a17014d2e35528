CREATE TABLE IF NOT EXISTS article (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    title VARCHAR(255) NOT NULL,
    content TEXT NOT NULL,
    cover VARCHAR(255),
    source VARCHAR(64),
    user_id BIGINT,
    writer VARCHAR(64),
    create_time BIGINT NOT NULL
);
